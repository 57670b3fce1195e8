package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MesaLoginActivityTest {

    @Test
    public void launcherHandsOverToMainScreen() {
        MesaLoginActivity login = Robolectric.setupActivity(MesaLoginActivity.class);

        assertEquals(MainActivity.class.getName(), Phone.nextScreen(login));
        assertTrue(login.isFinishing());
    }
}
