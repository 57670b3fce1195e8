/*
 * Tests the main voice screen under Robolectric. A recogniser is registered for the speech intent
 * before the screen starts, so startup finds one, and the text-to-speech engine is made ready. The
 * round button toggles listening and seeds the default commands on first use; recognised phrases
 * are matched against stored commands and answered aloud, with date and time answers taken from
 * the phone clock. Commands that open a screen wait until the answer has been spoken; recogniser
 * errors, the talking face, the menu and the no-recogniser path are covered too.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The intent the recogniser is registered for here and removed for in the last test.
     */
    private static final Intent RECOGNIZE = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    private MainActivity activity;

    @Before
    public void startWithARecognizer() {
        // Registers a resolvable activity for the speech intent so the recognition check at
        // startup succeeds and no store page opens.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.recognizer";
        recognizer.activityInfo.name = "com.example.recognizer.Recognize";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(RECOGNIZE, recognizer);
        activity = Robolectric.setupActivity(MainActivity.class);
        Phone.speechEngineReady();
    }

    private void tapRoundButton() {
        activity.findViewById(R.id.fab).performClick();
    }

    private boolean listening() {
        return ((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked();
    }

    private List<MessaCommand> storedCommands() throws Exception {
        DBDataSource datasource = new DBDataSource(activity);
        datasource.open();
        List<MessaCommand> commands = datasource.getAllMessaCommad();
        datasource.close();
        return commands;
    }

    private int face() {
        return shadowOf(activity.findViewById(R.id.imageView).getBackground()).getCreatedFromResId();
    }

    @Test
    public void roundButtonTurnsListeningOnThenOffAndStoresTheDefaultsOnce() throws Exception {
        tapRoundButton();
        assertTrue(listening());
        // The first tap stores 13 default commands; the third tap shows they are not stored again.
        assertEquals(13, storedCommands().size());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(recognizer).getLastRecognizerIntent().getAction());
        assertEquals("id-ID", Phone.listeningLanguage());
        assertEquals("id-ID", Phone.speechLanguage());

        // Turning listening off destroys the recogniser.
        tapRoundButton();
        assertFalse(listening());
        assertTrue(shadowOf(recognizer).isDestroyed());

        tapRoundButton();
        assertTrue(listening());
        assertEquals(13, storedCommands().size());
    }

    @Test
    public void aStoredCommandIsAnsweredInAnyCaseAndAnUnknownPhraseIsNot() {
        tapRoundButton();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        // An unknown phrase gets no answer and leaves the same recogniser running.
        Phone.say("apa kabar");
        assertTrue(Phone.spoken().isEmpty());
        assertSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertFalse(shadowOf(recognizer).isDestroyed());

        // Lower-case halo matches the stored HALO.
        Phone.say("halo");
        assertEquals(Arrays.asList("HALO JUGA"), Phone.spoken());
    }

    @Test
    public void informationAnswersComeFromThePhoneClock() {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one: a
        // Wednesday gives 4, index 3, rabu.
        String[] days = {"minggu", "senin", "selasa", "rabu", "kamis", "jumat", "sabtu"};
        Calendar now = Calendar.getInstance();
        tapRoundButton();

        Phone.say("hari apa sekarang");
        assertEquals("HARI INI  " + days[now.get(Calendar.DAY_OF_WEEK) - 1], lastSpoken());
        Phone.say("tanggal berapa sekarang");
        assertEquals("SEKARANG TANGGAL " + now.get(Calendar.DAY_OF_MONTH), lastSpoken());
        Phone.say("bulan apa sekarang");
        // Calendar.MONTH counts from 0, so March is 2 and is spoken as 3.
        assertEquals("SEKARANG BULAN " + (now.get(Calendar.MONTH) + 1), lastSpoken());
        Phone.say("tahun berapa sekarang");
        assertEquals("SEKARANG TAHUN " + now.get(Calendar.YEAR), lastSpoken());
        Phone.say("jam berapa sekarang");
        // The minute may roll over while the phrase is handled, so a reading taken before or after
        // is accepted.
        Calendar after = Calendar.getInstance();
        assertTrue(lastSpoken(), Arrays.asList(
                "SEKARANG JAM " + now.get(Calendar.HOUR_OF_DAY) + " " + now.get(Calendar.MINUTE),
                "SEKARANG JAM " + after.get(Calendar.HOUR_OF_DAY) + " " + after.get(Calendar.MINUTE))
                .contains(lastSpoken()));
    }

    /**
     * Reads the last text given to the most recent text-to-speech instance.
     */
    private static String lastSpoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void screenCommandsOpenTheirScreenOnceTheAnswerIsSpoken() {
        tapRoundButton();
        // Each row holds the phrase, the exact answer with any trailing space, and the screen
        // expected after it.
        String[][] commands = {
                {"cari", "APA YANG ADA CARI ", MesaSearchActivity.class.getName()},
                {"cuaca", "CUACA HARI INI", MesaWeatherActivity.class.getName()},
                {"jadwal", "JADWAL ANDA SEKARANG", MesaScheduleActivity.class.getName()},
                {"kamera", "MEMBUKA KAMERA", MesaPhotoActivity.class.getName()}};
        for (String[] command : commands) {
            Phone.say(command[0]);
            assertEquals(command[1], lastSpoken());
            // No screen opens while the answer is pending; the screen starts only after the looper
            // runs.
            assertNull(Phone.nextScreen(activity));
            Phone.idle();
            assertEquals(command[2], Phone.nextScreen(activity));
        }
    }

    @Test
    public void goodbyeSpeaksItsAnswerAndOpensNothing() {
        // Its onDone ends the process, so the looper is not run here.
        tapRoundButton();
        Phone.say("Sampai Jumpa");
        assertEquals("SAMPAI JUMPA", lastSpoken());
        // A toast reading ON appears and no screen is started.
        assertEquals("ON", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.nextScreen(activity));
    }

    @Test
    public void recognizerErrorRestartsListeningUnlessClientOrPermissionError() {
        tapRoundButton();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        // Client and permission errors leave the same recogniser alive; a no-match error destroys
        // it and starts a new one with the speech intent.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
        assertSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertFalse(shadowOf(first).isDestroyed());

        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(first, second);
        assertTrue(shadowOf(first).isDestroyed());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(second).getLastRecognizerIntent().getAction());
    }

    @Test
    public void faceTalksWhileSpeakingAndIdlesAfter() {
        // The idle face is mesaanimation; the start of an utterance swaps it to animationtalk, and
        // running the looper brings the idle face back.
        assertEquals(R.drawable.mesaanimation, face());
        tapRoundButton();
        Phone.say("halo");

        // Calls the engine's progress listener directly to mark an utterance as started.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onStart("id");
        assertEquals(R.drawable.animationtalk, face());
        Phone.idle();
        assertEquals(R.drawable.mesaanimation, face());
    }

    @Test
    public void menuOpensAboutInputSettingsCommandListAndTellsOfTheNextRelease() {
        // The settings item opens the about screen; callsetting opens the system input and
        // language settings by activity name.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(MessaAbout.class.getName(), Phone.nextScreen(activity));

        shadowOf(activity).clickMenuItem(R.id.callsetting);
        assertEquals("com.android.settings.Settings$InputMethodAndLanguageSettingsActivity", Phone.nextScreen(activity));

        shadowOf(activity).clickMenuItem(R.id.commandlist);
        assertEquals(ViewCommand.class.getName(), Phone.nextScreen(activity));

        // optionlist only shows a toast.
        shadowOf(activity).clickMenuItem(R.id.optionlist);
        assertEquals("Release MESA selanjutnya :", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutARecognizerTheStorePageOfOneOpens() {
        // With the recogniser registered, startup started nothing.
        assertNull(Phone.nextScreen(activity));
        // Removing the registration makes a newly started main screen open the voice search store
        // page.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(RECOGNIZE, "com.example.recognizer");

        MainActivity withoutRecognizer = Robolectric.setupActivity(MainActivity.class);
        Intent store = shadowOf(withoutRecognizer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.voicesearch", store.getDataString());
    }
}
