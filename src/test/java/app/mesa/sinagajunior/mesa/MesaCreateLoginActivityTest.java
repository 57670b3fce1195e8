package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MesaCreateLoginActivityTest {

    @Test
    public void signUpStoresTheUserAndOpensTheLoginScreen() throws Exception {
        MesaCreateLoginActivity signUp = Robolectric.setupActivity(MesaCreateLoginActivity.class);
        ((EditText) signUp.findViewById(R.id.eduser_name)).setText("budi");
        ((EditText) signUp.findViewById(R.id.edpassword)).setText("rahasia");
        ((EditText) signUp.findViewById(R.id.edemail)).setText("budi@example.com");
        signUp.findViewById(R.id.loginbuttoncreate).performClick();

        DBDataSource datasource = new DBDataSource(signUp);
        datasource.open();
        MesaLogin stored = datasource.getMessaLoginSearch("budi");
        datasource.close();
        assertEquals("rahasia", stored.getUser_password());
        assertEquals("budi@example.com", stored.getUser_email());
        assertEquals(MesaLoginActivity.class.getName(), Phone.nextScreen(signUp));
    }
}
