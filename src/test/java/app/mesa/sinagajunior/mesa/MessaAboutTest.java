/*
 * Checks that pressing back on the about screen starts the main screen and finishes the about
 * screen, reading the started intent from its shadow.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessaAboutTest {

    @Test
    public void backReturnsToTheMainScreen() {
        MessaAbout about = Robolectric.setupActivity(MessaAbout.class);
        about.onBackPressed();

        assertEquals(MainActivity.class.getName(), Phone.nextScreen(about));
        assertTrue(about.isFinishing());
    }
}
