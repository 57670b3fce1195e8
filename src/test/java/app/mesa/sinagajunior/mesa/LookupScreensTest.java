/*
 * Tests the Wikipedia and weather lookup screens by serving files from a temporary folder over
 * local HTTP and pointing the app's saved URLs at that server. Before each test it writes three
 * article pages and one weather XML, starts the server on a free port and stores the wiki and
 * weather addresses in the default shared preferences; the server stops after each test. Speech is
 * driven through Phone.say and checked through Phone.spoken. The tests check which paragraph or
 * forecast is spoken, the toast on failure, and the return to the main screen.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import stubserver.FileServer;

/** The Wikipedia and weather screens against the stand-in server, and back on the sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class LookupScreensTest {
    /**
     * A paragraph long enough to be chosen; the Jakarta page puts it after a short paragraph and
     * an empty one.
     */
    private static final String LONG = "Jakarta adalah ibu kota Indonesia dan kota terbesar di negara ini,"
            + " terletak di pesisir barat laut Pulau Jawa.";
    /**
     * Exact spoken forecast for the Jakarta row, irregular spacing and joined words included, so
     * any change to how the sentence is put together breaks the weather test.
     */
    private static final String FORECAST = "Ramalan cuaca kota Jakartahari ini hingga besok akan terjadi    Cerah Berawan"
            + " Dengan suhu   24 hingga 33Derajat selcius dan kelembapan antara 60 hingga 90";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startTheStandInServer() throws Exception {
        File wiki = folder.newFolder("wiki");
        // The Jakarta page's first two paragraphs are short or empty; the third is LONG and the
        // fourth also starts with LONG, so speaking the fourth would fail the exact match.
        write(new File(wiki, "Jakarta"), "<html><body><p>Jakarta.</p><p></p><p>" + LONG + "</p>"
                + "<p>" + LONG + " Paragraf kedua.</p></body></html>");
        // Pendek has only short paragraphs and Kosong has none; both must end in the failure
        // toast.
        write(new File(wiki, "Pendek"), "<html><body><p>Pendek.</p><p>Juga pendek.</p></body></html>");
        write(new File(wiki, "Kosong"), "<html><body><div>Tanpa paragraf.</div></body></html>");
        // Jakarta is the second row, so the lookup has to look past Bandung rather than take the
        // first row.
        write(folder.newFile("cuaca_indo_2.xml"), "<?xml version=\"1.0\"?><Data><Isi>"
                + "<Row><Kota>Bandung</Kota><Cuaca>Hujan</Cuaca><SuhuMin>18</SuhuMin><SuhuMax>27</SuhuMax>"
                + "<KelembapanMin>70</KelembapanMin><KelembapanMax>95</KelembapanMax></Row>"
                + "<Row><Kota>Jakarta</Kota><Cuaca>Cerah Berawan</Cuaca><SuhuMin>24</SuhuMin><SuhuMax>33</SuhuMax>"
                + "<KelembapanMin>60</KelembapanMin><KelembapanMax>90</KelembapanMax></Row></Isi></Data>");
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        server = FileServer.start(folder.getRoot().toPath(), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // commit writes synchronously, so the screens find these URLs as soon as they start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("wikipedia_url", address + "wiki/")
                .putString("weather_url", address + "cuaca_indo_2.xml").commit();
    }

    @After
    public void stopTheStandInServer() {
        server.stop(0);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchSpeaksTheFirstLongParagraphThenReturnsToTheMainScreen() {
        ActivityController<MesaSearchActivity> screen = Robolectric.buildActivity(MesaSearchActivity.class).setup();
        MesaSearchActivity search = screen.get();
        Phone.speechEngineReady();
        // Both reading out and listening are expected in Indonesian, id-ID.
        assertEquals("id-ID", Phone.speechLanguage());
        assertEquals("id-ID", Phone.listeningLanguage());
        Phone.say("Jakarta");

        // The spoken text is the prefix, two spaces, and the first long paragraph only.
        assertEquals(Arrays.asList("BERDASARKAN WIKIPEDIA  " + LONG), Phone.spoken());
        assertEquals("BERDASARKAN WIKIPEDIA  " + LONG, shown(search, R.id.txtDescription));
        // The return to the main screen is checked only after the looper has run, once the answer
        // was spoken.
        Phone.idle();
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(search));
        // Pausing and stopping the screen must shut the speech engine down.
        screen.pause().stop();
        assertTrue(Phone.speechEngineShutDown());
    }

    @Test
    public void searchWithNoPageNoLongParagraphOrNoServerShowsAToastAndSpeaksNothing() {
        Robolectric.setupActivity(MesaSearchActivity.class);
        Phone.speechEngineReady();

        // A missing page, a page of short paragraphs and a page with no paragraphs all give the
        // same toast as a network failure.
        for (String title : Arrays.asList("Halaman Tidak Ada", "Pendek", "Kosong")) {
            Phone.say(title);
            assertEquals("INTERNET CONNECTION REQUIRED", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // With the server stopped the fetch fails and the toast is the same; nothing is spoken
        // across all four tries.
        server.stop(0);
        Phone.say("Jakarta");
        assertEquals("INTERNET CONNECTION REQUIRED", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.spoken().isEmpty());
    }

    @Test
    public void mapAndMathematicsScreensDoTheSameLookup() {
        // The map and mathematics screens use their own prefix and toast text but pick the same
        // paragraph.
        for (Class<? extends Activity> screen : Arrays.asList(MesaMapActivity.class, MesaMatemathicActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            Phone.speechEngineReady();
            Phone.say("Pendek");
            assertEquals("Butuh Koneksi Internet", ShadowToast.getTextOfLatestToast());
            Phone.say("Jakarta");

            assertEquals(Arrays.asList("Menurut Wikipedia Indonesia  " + LONG), Phone.spoken());
            Phone.idle();
            assertEquals(MainActivity.class.getName(), Phone.nextScreen(activity));
        }
    }

    @Test
    public void weatherAsksForACityAndSpeaksItsForecastOnly() {
        ActivityController<MesaWeatherActivity> screen = Robolectric.buildActivity(MesaWeatherActivity.class).setup();
        MesaWeatherActivity weather = screen.get();
        Phone.speechEngineReady();
        assertEquals(Arrays.asList("SEBUTKAN KOTA"), Phone.spoken());
        // No recogniser exists while the prompt is pending; one appears only after the looper
        // runs.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Phone.idle();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(first);
        assertEquals("id-ID", Phone.speechLanguage());
        assertEquals("id-ID", Phone.listeningLanguage());

        // Medan is not in the XML: nothing more is spoken, no screen opens, and a new recogniser
        // replaces the first, so the screen listens again.
        Phone.say("Medan");
        assertEquals(Collections.singletonList("SEBUTKAN KOTA"), Phone.spoken());
        assertNull(shadowOf(weather).getNextStartedActivity());
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // Lower-case jakarta still matches the Jakarta row, and the forecast is the only thing
        // added to what was spoken.
        Phone.say("jakarta");
        assertEquals(Arrays.asList("SEBUTKAN KOTA", FORECAST), Phone.spoken());
        assertTrue(shown(weather, R.id.txtWeatherDescription).contains("Cerah Berawan"));
        Phone.idle();
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(weather));
        screen.pause().stop();
        assertTrue(Phone.speechEngineShutDown());
    }

    @Test
    public void backOnTheSubScreensReturnsToTheMainScreen() {
        // Each sub-screen, the schedule one included, must start MainActivity on Back and finish.
        for (Class<? extends Activity> screen : Arrays.asList(MesaSearchActivity.class,
                MesaMatemathicActivity.class, MesaWeatherActivity.class, MesaScheduleActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.onBackPressed();
            assertEquals(MainActivity.class.getName(), Phone.nextScreen(activity));
            assertTrue(activity.isFinishing());
        }
    }
}
