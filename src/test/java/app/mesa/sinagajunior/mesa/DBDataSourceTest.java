/*
 * Runs the data source's command and login calls against a database that Robolectric gives each
 * test, opening it before and closing it after every test. One test runs create, list, read by id,
 * search by command text, update and delete in that order, so each step relies on the rows the
 * steps before it left. The last test checks that the helper's upgrade leaves the command table
 * empty.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBDataSourceTest {
    private DBDataSource datasource;

    @Before
    public void open() throws Exception {
        datasource = new DBDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
    }

    @After
    public void close() {
        datasource.close();
    }

    @Test
    public void commandsAreCreatedListedFoundUpdatedAndDeleted() {
        MessaCommand halo = datasource.CreateMessaCommand("HALO", "HALO JUGA", "GENERAL", "01-01-2016", "ANSWER");
        MessaCommand cari = datasource.CreateMessaCommand("CARI", "APA YANG ANDA CARI", "INFORMATION", "02-01-2016", "SEARCH");

        assertEquals(2, datasource.getAllMessaCommad().size());
        MessaCommand read = datasource.getMessaCommand(cari.getId());
        assertEquals("CARI", read.getCommand());
        assertEquals("APA YANG ANDA CARI", read.getAnswer());
        assertEquals("INFORMATION", read.getCommand_type());
        assertEquals("02-01-2016", read.getCom_date());
        assertEquals("SEARCH", read.getCom_action());
        // Search goes by the command text and finds the same row that create returned.
        assertEquals(halo.getId(), datasource.getMessaCommandSearch("HALO").getId());
        // A miss returns a command object whose fields are unset rather than null, so the check is
        // on its command being null.
        assertNull(datasource.getMessaCommandSearch("TIDAK ADA").getCommand());

        halo.setAnswer("HALO SEMUA");
        datasource.updateMessaCommand(halo);
        assertEquals("HALO SEMUA", datasource.getMessaCommand(halo.getId()).getAnswer());
        // Updating HALO leaves CARI's row as it was.
        assertEquals("SEARCH", datasource.getMessaCommand(cari.getId()).getCom_action());

        datasource.deleteMessaCommand(halo.getId());
        assertEquals(1, datasource.getAllMessaCommad().size());
        assertEquals("CARI", datasource.getAllMessaCommad().get(0).getCommand());
    }

    @Test
    public void loginIsFoundByNameAndAnUnknownNameFindsNothing() {
        datasource.CreateMessaLogin("budi", "rahasia", "budi@example.com");

        MesaLogin found = datasource.getMessaLoginSearch("budi");
        assertEquals("budi@example.com", found.getUser_email());
        assertEquals(1, datasource.getAllMessaLogin().size());
        // An unknown name likewise gives an object with no name rather than null.
        assertNull(datasource.getMessaLoginSearch("siti").getUser_name());
    }

    @Test
    public void upgradeRecreatesTheTablesEmpty() {
        datasource.CreateMessaCommand("HALO", "HALO JUGA", "GENERAL", "01-01-2016", "ANSWER");
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        // The upgrade from version 1 to 2 is called by hand on a second helper; the data source's
        // open connection then reads an empty table.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();

        assertEquals(0, datasource.getAllMessaCommad().size());
    }
}
