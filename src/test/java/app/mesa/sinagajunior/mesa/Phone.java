/*
 * Gives the tests one place to drive and read the Robolectric shadows of the speech engine, the
 * speech recognizer and the main looper. Every speech helper acts on the latest instance created,
 * so it must be called after the screen under test has built its engine or recognizer, and a
 * screen built later replaces the one read.
 */
package app.mesa.sinagajunior.mesa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the phone's part: the speech engine, the recognizer and the main looper. */
final class Phone {

    /** The speech engine that the screen made reports that it is ready. */
    static void speechEngineReady() {
        // Calls the init listener that the screen passed when it built the engine, with SUCCESS,
        // as an engine does once it has loaded.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** What the screen has spoken so far. */
    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** The language that the screen set on its speech engine, as a tag. */
    static String speechLanguage() {
        // Locale.toLanguageTag joins language and country with a hyphen, as in id-ID.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().toLanguageTag();
    }

    /** The language that the screen asked of the recognizer. */
    static String listeningLanguage() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    /** Whether the screen's speech engine has been shut down. */
    static boolean speechEngineShutDown() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown();
    }

    /** The user says something and the recognizer hears these phrases. */
    static void say(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrases)));
        // Delivers the phrases, in the order given, as a results bundle under RESULTS_RECOGNITION
        // to the listener the screen set on the recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /** The class name of the next screen that the activity started, or null where it started none. */
    static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following one, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs what is posted to the main looper: the speech engine's start and end of each utterance. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
