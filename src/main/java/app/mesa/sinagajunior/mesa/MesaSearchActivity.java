/*
 * Fetches an article page for a spoken phrase and speaks its first substantial paragraph in
 * Indonesian. onStart creates the TextToSpeech engine and starts the speech recognizer straight
 * away. onResults passes the top hypothesis to ProcessSearchCommand, which adds it to a base
 * address read from default shared preferences, downloads the page with Jsoup and picks the first
 * paragraph longer than 100 characters. That text is shown and spoken. When any utterance
 * completes, the listener destroys the recognizer and returns to MainActivity with the extra
 * commandtgl set to true. Recognizer errors other than client and permission errors restart
 * listening.
 */
package app.mesa.sinagajunior.mesa;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MesaSearchActivity extends AppCompatActivity implements RecognitionListener {

    private static final String TAG = MesaSearchActivity.class.getName();


    private GoogleApiClient client;
    private TextView txtDescription;
    /**
     * Every speak call passes this map so each utterance has the id "id". The HashMap overload of
     * speak only triggers the progress listener's onDone when such an id is set.
     */
    private HashMap<String, String> hashTts;
    private TextToSpeech tts;
    private HashMap<String, Object> dbmap;
    private DBDataSource datasource;
    private ImageView faceView;

    //Declare Speech To Text
    private SpeechRecognizer mSpeechRecognizer;
    Intent mSpeechIntent;


    // INDONESIA LOCALE
    private Locale Indonesialocale = new Locale("id", "ID");


    //SET AUDIO
    protected AudioManager mAudioManager;
    protected static final int RESULT_SPEECH = 1;
    private AnimationDrawable faceAnimation = null;
    private static final int CHECK_TTS_DATA = 291;
    private Handler mHandler = new Handler();
    //Cancel Command
    boolean killCommanded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesa_search);
        this.txtDescription = (TextView)findViewById(R.id.txtDescription);

        // permitAll lifts the StrictMode thread checks. This lets the blocking Jsoup download in
        // ProcessSearchCommand, reached from recognizer callbacks on the main thread, go ahead
        // without a network-on-main-thread violation.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * onInit here only sets the locale and the completion listener and speaks nothing. The first
     * speech comes from ProcessSearchCommand.
     */
    public  void TTSInitialization(){

        hashTts = new HashMap<String, String>();
        hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"id");
        // Inisialisasi TTS yang digunakan untuk bagian percakapan dengan User
        tts = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR){
                    tts.setLanguage(Indonesialocale);
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(final String utteranceId) {

                        }

                        @Override
                        public void onDone(final String utteranceId) {
                            // Any completed utterance ends the activity. The recognizer is
                            // destroyed before leaving so it delivers no further callbacks.
                            // MainActivity is then brought forward with commandtgl true, and this
                            // activity finishes.
                            MesaSearchActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Bundle bun = new Bundle();
                                    bun.putBoolean("commandtgl",true);

                                    SearchSpeechCleanInitializing();
                                    Intent intent = new Intent(MesaSearchActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtras(bun);
                                    startActivity(intent);
                                    finish();

                                    if (utteranceId.equals("id")){
                                        Log.w("Uterance :", "Utterance Id is :" + utteranceId);
                                    }

                                }
                            });

                            Log.w("Uterance :", "Utterance Id is :" + utteranceId);
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });

                }
            }
        });

    }
    @Override
    public void onStart() {
        // Listening begins right away with no spoken prompt, while the TTS engine starts up
        // asynchronously.
        TTSInitialization();
        Toast.makeText(getBaseContext(), "SPEAK", Toast.LENGTH_LONG).show();

        SearchSpeechInitializing();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // tts is created in onStart, which always comes before onStop, so it is set here. Each
        // start builds a fresh engine after this shutdown.
        tts.shutdown();
    }


    @Override
    protected void onPause() {

        // Only the recognizer is released; mSpeechIntent keeps its value until
        // SearchSpeechCleanInitializing clears it.
        if (mSpeechRecognizer != null){
            mSpeechRecognizer.destroy();
            mSpeechRecognizer=null;
        }

        super.onPause();
    }

    //PROSES PENGENALAN KALIMAT/UCAPAN
    public void SearchSpeechInitializing(){

        // Starts a new recognizer with this activity as its listener: free-form model, up to 20
        // hypotheses, partial results on, id-ID language.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,20);

        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,true);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"id-ID");
        mSpeechRecognizer.startListening(mSpeechIntent);
    }
    public void SearchSpeechCleanInitializing(){
        // A second call finds mSpeechRecognizer null and does nothing, so onError can call this
        // before every restart.
        if (mSpeechRecognizer != null){
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
            mSpeechIntent = null;
            Log.d("activity","Cleansing initialization dipanggil");
        }
    }

    //PROSES DARI PENGENALAN/MENJALANKAN HASIL
    private void ProcessSearchCommand(ArrayList<String> matchString){
        // Only the recognizer's top hypothesis, entry 0, is used.
        Toast.makeText(getBaseContext(), matchString.get(0), Toast.LENGTH_SHORT).show();
        Document doc = null;
        try {
            // The phrase is appended unchanged to the wikipedia_url preference, or to the built-in
            // default when that preference is unset. For example, base plus "Jakarta" requests
            // that article. get() blocks until the page is downloaded and parsed.
            doc = Jsoup.connect(PreferenceManager.getDefaultSharedPreferences(this).getString("wikipedia_url", "https://id.wikipedia.org/wiki/") + matchString.get(0)).get();
        } catch (IOException e) {
            // Any I/O failure, including an HTTP error status, which Jsoup reports as an
            // IOException, ends here with a toast. Nothing is spoken, so no onDone follows to
            // leave the activity.
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "INTERNET CONNECTION REQUIRED", Toast.LENGTH_SHORT).show();
            return;
        }
        // Paragraphs of 100 characters or fewer are passed over. Example: if paragraph 0 has 40
        // characters and paragraph 1 has 250, paragraph 0 is read again at i = 0, then paragraph 1
        // is kept at i = 1. Where no paragraph is longer, the toast shows and nothing is spoken.
        Elements paragraphs = doc.select("p");
        // first() gives null when the page has no p element. The loop is then skipped and the null
        // check below handles it.
        Element description = paragraphs.first();
        int i = 0;
        // skip empty or short paragraphs
        while (description != null && (description.text().equals("") || description.text().length() <= 100)) {
            // The bounds check ends the scan. If paragraphs 0 and 1 are both short and there are
            // only two, p0 is retried at i = 0, p1 at i = 1, and null comes at i = 2, which stops
            // the loop.
            description = i < paragraphs.size() ? paragraphs.get(i) : null;
            i = i + 1;
        }
        // This covers a page with no paragraphs and a page where no paragraph is longer than 100
        // characters; both reuse the connection toast.
        if (description == null) {
            Toast.makeText(getBaseContext(), "INTERNET CONNECTION REQUIRED", Toast.LENGTH_SHORT).show();
            return;
        }
        this.txtDescription.setText("BERDASARKAN WIKIPEDIA  " + description.text());
        // QUEUE_FLUSH clears anything still queued. When this utterance finishes, onDone leaves
        // for MainActivity.
        tts.speak("BERDASARKAN WIKIPEDIA  " + description.text(), TextToSpeech.QUEUE_FLUSH, hashTts);



    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {

        // These two codes are only logged. Any other code destroys the recognizer and starts a new
        // one, so listening resumes.
        if (error == SpeechRecognizer.ERROR_CLIENT ||
                error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            Log.d(TAG, "client error");
        }
        else {

            SearchSpeechCleanInitializing();
            SearchSpeechInitializing();
        }
        Log.d(TAG, "other error" + String.valueOf(error));
    }

    @Override
    public void onResults(Bundle results) {
        // matches stays null when the bundle is null and is passed on as it is.
        ArrayList<String> matches = null;
        if (results != null){
            matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        }
        ProcessSearchCommand(matches);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onBackPressed() {
        // Goes back to MainActivity with CLEAR_TOP instead of the default Back behaviour.
        Intent intentMainactivity = new Intent(this,MainActivity.class);
        intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentMainactivity);
        finish();
    }
}
