/*
 * Asks for a city name, looks it up in a weather XML feed and speaks that city's forecast in
 * Indonesian. MESA_MODE drives the exchange. It starts as ASK; the TTS init callback speaks a
 * prompt, and when the prompt finishes, onDone in ASK mode starts the recognizer. onResults hands
 * the top hypothesis to ProcessSearchCommand, which downloads the feed with Jsoup, queues a
 * forecast for each Row whose Kota matches and sets MESA_MODE to ANSWER, or restarts listening if
 * none matches. In ANSWER mode the next completed utterance destroys the recognizer and returns to
 * MainActivity with commandtgl set to true.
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

public class MesaWeatherActivity extends AppCompatActivity implements RecognitionListener {

    private static final String TAG = MesaWeatherActivity.class.getName();


    private GoogleApiClient client;
    private TextView txtDescription;
    /**
     * Every speak call passes this map so each utterance has the id "id". The HashMap overload of
     * speak only triggers onDone when such an id is set.
     */
    private HashMap<String, String> hashTts;
    private TextToSpeech tts;
    private HashMap<String, Object> dbmap;
    private DBDataSource datasource;
    private ImageView faceView;
    private AnimationDrawable faceAnimation = null;

    //STATUS MODE MESA
    private String MESA_MODE = "ASK";

    //Declare Speech To Text
    private SpeechRecognizer mSpeechRecognizer;
    Intent mSpeechIntent;

    //SET AUDIO
    protected AudioManager mAudioManager;
    protected static final int RESULT_SPEECH = 1;
    private static final int CHECK_TTS_DATA = 291;

    // INDONESIA LOCALE
    private Locale Indonesialocale = new Locale("id", "ID");

    private Handler mHandler = new Handler();

    //Cancel Command
    boolean killCommanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesa_weather);
        this.txtDescription = (TextView)findViewById(R.id.txtWeatherDescription);

        // permitAll lifts the StrictMode thread checks. This lets the blocking feed download in
        // ProcessSearchCommand, reached from recognizer callbacks on the main thread, run without
        // a network-on-main-thread violation.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sets up the engine and its listener; the whole conversation starts from onInit, which speaks
     * the city prompt.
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
                            MesaWeatherActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // The mode is read when an utterance finishes, not when it was
                                    // queued. The prompt finishes in ASK mode and opens the
                                    // recognizer. A forecast finishes after ProcessSearchCommand
                                    // has set ANSWER and closes the activity.
                                    if(MESA_MODE.equals("ANSWER")){
                                        Bundle bun = new Bundle();
                                        bun.putBoolean("commandtgl",true);

                                        // If several rows matched, the first completed forecast
                                        // already sees ANSWER, so the activity leaves after that
                                        // first utterance.
                                        SearchSpeechCleanInitializing();
                                        Intent intent = new Intent(MesaWeatherActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        intent.putExtras(bun);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else{
                                        // In ASK mode the finished utterance is the prompt, so
                                        // listening starts once the user has heard it.
                                        SearchSpeechInitializing();

                                    }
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
                // This call is outside the status check, so the prompt is requested on every init
                // callback. QUEUE_FLUSH makes it the only queued utterance.
                tts.speak("SEBUTKAN KOTA", TextToSpeech.QUEUE_FLUSH, hashTts);
            }

        });

    }
    @Override
    public void onStart() {
        // The recognizer does not start here; it waits for the prompt's onDone.
        TTSInitialization();
        Toast.makeText(getBaseContext(), "SPEAK BEGIN", Toast.LENGTH_LONG).show();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // tts is created in onStart, which always comes before onStop, so it is set here. The next
        // start builds a fresh engine and speaks the prompt again.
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
        // A second call finds mSpeechRecognizer null and does nothing, so it can run before every
        // restart.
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
            // The address comes from the weather_url preference, with a built-in default. The
            // recognized phrase is not part of the request; the whole feed is downloaded and
            // searched locally on each result.
            doc = Jsoup.connect(PreferenceManager.getDefaultSharedPreferences(this).getString("weather_url", "http://data.bmkg.go.id/cuaca_indo_2.xml")).get();
        } catch (IOException e) {
            // On any I/O failure a toast shows and the method returns. MESA_MODE stays ASK, and
            // listening is not restarted from here.
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "INTERNET CONNECTION REQUIRED", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each Row under every Isi element is checked; its Kota text must equal the recognised
        // phrase, case aside.
        Elements listKota = doc.select("Isi");

        for (Element isi : listKota) {
            for (Element row: isi.select("Row")) {
                // text() joins the text of all Kota elements in the row, and the comparison needs
                // the whole string to match. A recognized "bandung" matches Kota "Bandung", but
                // "kota bandung" matches nothing.
                if(row.select("Kota").text().equalsIgnoreCase(matchString.get(0))){
                    // QUEUE_ADD queues matching rows one after another. The sentence is built from
                    // the same row's Cuaca, SuhuMin, SuhuMax, KelembapanMin and KelembapanMax
                    // text.
                    tts.speak("Ramalan cuaca kota " + row.select("Kota").text()+
                            "hari ini hingga besok akan terjadi    " + row.select("Cuaca").text()+" Dengan suhu   "
                                    + row.select("SuhuMin").text() + " hingga "+ row.select("SuhuMax").text()+"Derajat selcius dan kelembapan antara " +
                                    row.select("KelembapanMin").text() + " hingga "+ row.select("KelembapanMax").text()
                            , TextToSpeech.QUEUE_ADD, hashTts);

                    // This is set right after queuing. onDone's UI-thread work can only run after
                    // this method returns, so it sees ANSWER and leaves.
                    MESA_MODE = "ANSWER";
                    // The displayed sentence uses the same row fields as the spoken one, but its
                    // wording differs slightly.
                    this.txtDescription.setText("Ramalan cuaca kota " + row.select("Kota").text()+
                            "hari ini hingga besok diperkirakan akan terjadi    " + row.select("Cuaca").text()+" Dengan suhu   "
                            + row.select("SuhuMin").text() + " hingga "+ row.select("SuhuMax").text()+"Derajat selcius dan kelembapan antara " +
                            row.select("KelembapanMin").text() + " hingga "+ row.select("KelembapanMax").text());
                }
            }
        }
        // No row is that city: listen again, as after a recognizer error.
        if (!MESA_MODE.equals("ANSWER")) {
            SearchSpeechCleanInitializing();
            SearchSpeechInitializing();
        }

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
        // one, so listening resumes without repeating the prompt.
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
