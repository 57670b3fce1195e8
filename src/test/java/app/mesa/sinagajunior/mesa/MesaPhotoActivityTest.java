/*
 * Checks that the photo screen, once set up, starts the still-image camera intent, matched by its
 * action, and finishes itself; it reads the first started intent from the activity's shadow.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MesaPhotoActivityTest {

    @Test
    public void opensThePhonesCameraAndCloses() {
        MesaPhotoActivity photo = Robolectric.setupActivity(MesaPhotoActivity.class);

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(photo).getNextStartedActivity().getAction());
        assertTrue(photo.isFinishing());
    }
}
