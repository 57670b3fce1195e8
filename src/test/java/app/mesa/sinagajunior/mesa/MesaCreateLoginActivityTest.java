/*
 * Signs a user up through the sign-up screen, checks what the data source stored, then logs in on
 * the screen that sign-up started next. An empty password stores nothing and opens nothing. A full
 * form stores the user with the password not kept as typed, and on the login screen only the
 * matching password opens the main screen and finishes the login.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MesaCreateLoginActivityTest {

    /**
     * Types the three fields and presses create; the caller reads the result from the store and
     * from the started intent.
     */
    private static void fill(MesaCreateLoginActivity signUp, String name, String password, String email) {
        ((EditText) signUp.findViewById(R.id.eduser_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.edpassword)).setText(password);
        ((EditText) signUp.findViewById(R.id.edemail)).setText(email);
        signUp.findViewById(R.id.loginbuttoncreate).performClick();
    }

    @Test
    public void signUpStoresTheUserThenOnlyTheRightPasswordOpensTheMainScreen() throws Exception {
        MesaCreateLoginActivity signUp = Robolectric.setupActivity(MesaCreateLoginActivity.class);
        DBDataSource datasource = new DBDataSource(signUp);
        datasource.open();
        fill(signUp, "budi", "", "budi@example.com");
        assertTrue(datasource.getAllMessaLogin().isEmpty());
        assertNull(Phone.nextScreen(signUp));

        fill(signUp, "budi", "rahasia", "budi@example.com");
        MesaLogin stored = datasource.getMessaLoginSearch("budi");
        datasource.close();
        // Only proves that the stored password differs from the typed one; how it is transformed
        // is not checked here.
        assertNotEquals("rahasia", stored.getUser_password());
        assertEquals("budi@example.com", stored.getUser_email());

        MesaLoginActivity login = Robolectric.buildActivity(MesaLoginActivity.class,
                shadowOf(signUp).getNextStartedActivity()).setup().get();
        MesaLoginActivityTest.logIn(login, "budi", "salah");
        assertEquals("password dan user name salah", ShadowToast.getTextOfLatestToast());
        // A wrong password shows the toast and keeps the login screen open.
        assertFalse(login.isFinishing());
        MesaLoginActivityTest.logIn(login, "budi", "rahasia");
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(login));
        assertTrue(login.isFinishing());
    }
}
