/*
 * Drives the login screen under Robolectric: the shared logIn helper fills both fields by view id
 * and clicks the login button, and the test reads the latest toast and the started screens through
 * Phone.nextScreen. Each nextScreen call takes one started intent off the queue, so the order of
 * the checks matters.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MesaLoginActivityTest {

    /** Types a user name and password on the login screen and taps login. */
    static void logIn(MesaLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.leduser_name)).setText(name);
        ((EditText) login.findViewById(R.id.ledpassword)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
    }

    @Test
    public void launcherAsksForTheLoginAndOffersTheSignUpWhileNobodyIsSignedUp() {
        // setupActivity runs the screen through create, start and resume, so a null next screen
        // here means the screen started nothing on opening.
        MesaLoginActivity login = Robolectric.setupActivity(MesaLoginActivity.class);
        assertNull(Phone.nextScreen(login));
        assertFalse(login.isFinishing());

        logIn(login, "budi", "rahasia");
        assertEquals("silahkan daftar terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.nextScreen(login));

        login.findViewById(R.id.btndaftar).performClick();
        assertEquals(MesaCreateLoginActivity.class.getName(), Phone.nextScreen(login));
    }
}
