/*
 * Two static helpers: one asks the package manager whether any activity answers the
 * speech-recognition intent, the other opens a store page for a recogniser app.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;

/**
 * Whether the phone can recognise speech, and where it cannot, the store page of a recogniser.
 */
public class RecognitionCheck {

    /**
     * An empty match list means no installed app can take the speech intent; the flags value 0
     * adds no extra filtering.
     */
    public static boolean isSpeechRecognitionActivityPresented(Activity callerActivity) {
        return !callerActivity.getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
                .isEmpty();
    }

    /**
     * If no app handles the market: scheme, startActivity throws ActivityNotFoundException.
     */
    public static void installGoogleVoiceSearch(Activity ownerActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.voicesearch"));
        ownerActivity.startActivity(intent);
    }
}
