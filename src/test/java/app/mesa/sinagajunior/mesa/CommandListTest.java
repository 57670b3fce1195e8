/*
 * Drives the command list screens under Robolectric against the real data source. The list shows
 * the stored rows, a long-press dialog adds, deletes or edits a row, the create screen stores a
 * new command, and the edit screen saves or drops changes. Each test starts from the two rows
 * stored in setUp, HALO at position 0 and CUACA at position 1, and checks results by reading the
 * store back. Screen changes are checked through the intent each activity starts next, and that
 * intent builds the following screen when its behaviour matters.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandListTest {
    private DBDataSource datasource;
    private MessaCommand halo;
    private MessaCommand cuaca;

    @Before
    public void storeTwoCommands() throws Exception {
        // Robolectric gives every test a new application, so these two rows are the only stored
        // commands when each test begins.
        datasource = new DBDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        halo = datasource.CreateMessaCommand("HALO", "HALO JUGA", "GENERAL", "01-01-2016", "ANSWER");
        cuaca = datasource.CreateMessaCommand("CUACA", "CUACA HARI INI", "INFORMATION", "02-01-2016", "SEARCHWEATHER");
    }

    /**
     * Calls open before every read, so a read does not depend on the state of the connection after
     * earlier steps.
     */
    private List<MessaCommand> stored() throws Exception {
        datasource.open();
        return datasource.getAllMessaCommad();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and presses one of the dialog's buttons. */
    private static ViewCommand pressInDialog(int row, int button) {
        ViewCommand list = Robolectric.setupActivity(ViewCommand.class);
        ListView rows = list.getListView();
        // Calls the listener directly, so no row view is needed; the same number is given as both
        // position and id.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, row);
        // Takes the dialog that the long press opened and clicks one of its buttons by id.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return list;
    }

    private EditCommand editSecondRow() {
        ViewCommand list = pressInDialog(1, R.id.button_edit_data);
        // Edit must finish the list screen; the intent it started carries the row to edit and
        // builds the EditCommand screen.
        assertTrue(list.isFinishing());
        return Robolectric.buildActivity(EditCommand.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theListShowsEveryStoredCommand() {
        ListView rows = Robolectric.setupActivity(ViewCommand.class).getListView();
        // populateItems lays the adapter's rows out as children so they can be read; without it
        // the ListView has no child views yet.
        shadowOf(rows).populateItems();

        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("HALO", text(first, R.id.row_command));
        assertEquals("HALO JUGA", text(first, R.id.row_answer));
        assertEquals("GENERAL", text(first, R.id.row_type));
        assertEquals("ANSWER", text(first, R.id.row_action));
        assertEquals("01-01-2016", text(first, R.id.row_date));
        assertEquals("CUACA", text(rows.getChildAt(1), R.id.row_command));
    }

    @Test
    public void theDialogAddsOrDeletesThePressedRow() throws Exception {
        // Add is expected to start CreateCommand, compared by class name.
        assertEquals(CreateCommand.class.getName(), Phone.nextScreen(pressInDialog(0, R.id.button_add_data)));

        // Deleting row 0 removes HALO and leaves CUACA; the screen then starts itself again, and a
        // list built from that intent shows one row.
        ViewCommand afterDelete = pressInDialog(0, R.id.button_delete_data);
        assertEquals(1, stored().size());
        assertEquals("CUACA", stored().get(0).getCommand());
        Intent again = shadowOf(afterDelete).getNextStartedActivity();
        assertEquals(1, Robolectric.buildActivity(ViewCommand.class, again).setup().get().getListAdapter().getCount());
    }

    @Test
    public void addStoresTheCommandUpperCasedAndReturnsToTheList() throws Exception {
        CreateCommand create = Robolectric.setupActivity(CreateCommand.class);
        ((EditText) create.findViewById(R.id.txtcommand)).setText("selamat pagi");
        ((EditText) create.findViewById(R.id.txtanswer)).setText("PAGI JUGA");
        ((Spinner) create.findViewById(R.id.txtcommand_type)).setSelection(3);
        ((Spinner) create.findViewById(R.id.txtcom_action)).setSelection(9);
        // Spinner positions 3 and 9 are expected to store SYSTEM and CLOSE, so reordering either
        // spinner's entries changes what these indexes mean.
        create.findViewById(R.id.txtcom_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in updateDate, so 0 is January and the field reads 31-01-2016:
        // day first, with day and month padded to two digits.
        picker.updateDate(2016, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued UI work run so the picked date reaches the field before it is read.
        Phone.idle();
        assertEquals("31-01-2016", text(create.getWindow().getDecorView(), R.id.txtcom_date));

        create.findViewById(R.id.buttom_submit).performClick();
        // The new command comes after the two setUp rows, so it is third in store order; it was
        // typed in lower case and must be stored upper case.
        MessaCommand added = stored().get(2);
        assertEquals("SELAMAT PAGI", added.getCommand());
        assertEquals("PAGI JUGA", added.getAnswer());
        assertEquals("SYSTEM", added.getCommand_type());
        assertEquals("CLOSE", added.getCom_action());
        assertEquals("31-01-2016", added.getCom_date());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Command Created"));
        assertEquals(ViewCommand.class.getName(), Phone.nextScreen(create));
    }

    @Test
    public void editShowsThePressedCommandAndSaveKeepsItsTypeAndAction() throws Exception {
        EditCommand edit = editSecondRow();
        View form = edit.getWindow().getDecorView();
        assertEquals("CUACA", text(form, R.id.edtxtcommand));
        assertEquals("CUACA HARI INI", text(form, R.id.edtxtanswer));
        assertEquals("02-01-2016", text(form, R.id.edtxtcom_date));
        // The id field may carry text before the number, so only its end is compared.
        assertTrue(text(form, R.id.editText_id).endsWith(String.valueOf(cuaca.getId())));

        ((EditText) edit.findViewById(R.id.edtxtanswer)).setText("CUACA BESOK");
        edit.findViewById(R.id.button_save_update).performClick();
        MessaCommand saved = stored().get(1);
        assertEquals("CUACA BESOK", saved.getAnswer());
        // Type and action were not touched on the form and must come back unchanged from the
        // stored row.
        assertEquals("INFORMATION", saved.getCommand_type());
        assertEquals("SEARCHWEATHER", saved.getCom_action());
        assertEquals(ViewCommand.class.getName(), Phone.nextScreen(edit));

        // A second pass through the list edits the same row and cancels; the answer saved above
        // must stay.
        EditCommand cancelled = editSecondRow();
        ((EditText) cancelled.findViewById(R.id.edtxtanswer)).setText("TIDAK DISIMPAN");
        cancelled.findViewById(R.id.button_cancel_update).performClick();
        assertEquals("CUACA BESOK", stored().get(1).getAnswer());
        assertEquals(ViewCommand.class.getName(), Phone.nextScreen(cancelled));
    }

    @Test
    public void backOnTheseScreensReturnsToTheMainScreen() {
        // EditCommand is given the id extra of an existing row, HALO's.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditCommand.class).putExtra("id", halo.getId());
        Activity[] screens = {
                Robolectric.setupActivity(ViewCommand.class),
                Robolectric.setupActivity(CreateCommand.class),
                Robolectric.buildActivity(EditCommand.class, edit).setup().get()};
        // Every one of these screens must start MainActivity on Back and also finish.
        for (Activity screen : screens) {
            screen.onBackPressed();
            assertEquals(MainActivity.class.getName(), Phone.nextScreen(screen));
            assertTrue(screen.isFinishing());
        }
    }
}
