/*
 * Reads today's calendar events aloud in Indonesian and then returns to MainActivity. onStart
 * builds a TextToSpeech engine. Once its init callback reports success, it sets the locale and
 * progress listener, queries the calendar and queues one utterance for each event whose last date
 * falls on the current day, counting them in pendingEvents. Each finished utterance lowers that
 * count on the UI thread, and the last one opens MainActivity and finishes this activity. A
 * speech-recognition path (SearchSpeechInitializing, the RecognitionListener callbacks and
 * ProcessSearchCommand) shares the same tts and hashTts fields.
 */
package app.mesa.sinagajunior.mesa;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;
import me.everything.providers.core.Data;

public class MesaScheduleActivity extends AppCompatActivity implements RecognitionListener {

    private static final String TAG = MesaScheduleActivity.class.getName();


    private GoogleApiClient client;
    private TextView txtDescription;
    /**
     * Every speak call passes this map, so each utterance carries the id "id". The HashMap
     * overload of speak only reports progress to an UtteranceProgressListener when an utterance id
     * is set.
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
    // Today's events queued and not yet spoken to the end.
    private int pendingEvents;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesa_schedule);
        this.txtDescription = (TextView)findViewById(R.id.txtScheduleTest);

        // permitAll lifts every StrictMode thread check, so blocking work on this thread raises no
        // policy violation.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Creates a new TextToSpeech bound to the application context. All setup and speech happen in
     * onInit, once the engine is ready. It is called from onStart, so each start replaces the
     * engine that onStop shut down.
     */
    public  void TTSInitialization(){

        hashTts = new HashMap<String, String>();
        hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"id");
        // Inisialisasi TTS yang digunakan untuk bagian percakapan dengan User
        tts = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On ERROR the locale, the listener and the event queue are all skipped, so
                // nothing is spoken and pendingEvents is left as it was.
                if (status != TextToSpeech.ERROR){
                    tts.setLanguage(Indonesialocale);
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(final String utteranceId) {
                        }

                        @Override
                        public void onDone(final String utteranceId) {
                            // onDone is not delivered on the UI thread. Posting the work there
                            // puts every decrement of pendingEvents and the activity switch on one
                            // thread, so two completions cannot race on the counter.
                            MesaScheduleActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Returns to the main screen once the last of today's events is spoken.
                                    if (--pendingEvents > 0) {
                                        // Example: with three events today the count starts at 3.
                                        // The first two completions leave 2 and then 1 and return
                                        // here; the third reaches 0 and falls through.
                                        return;
                                    }
                                    Intent intent = new Intent(MesaScheduleActivity.this, MainActivity.class);
                                    // CLEAR_TOP brings an existing MainActivity in the task to the
                                    // front and removes the activities above it; finish() closes
                                    // this one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                    // Both formats use the default time zone and locale. Comparing the yyyy/MM/dd
                    // strings of an event's lastDate and of now tests only the calendar day: a
                    // lastDate at 23:30 and a current time of 08:00 on the same day give equal
                    // strings.
                    SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
                    CalendarProvider calendarProvider = new CalendarProvider(MesaScheduleActivity.this.getApplicationContext());
                    Date date= new Date();
                    Data<Event> listEvent  = calendarProvider.getEvents(1);
                    // The count is reset on every successful init, before any event is counted.
                    pendingEvents = 0;

                    for (Event e : listEvent.getList()) {
                        if(dateformat.format(e.lastDate).equals(dateformat.format(date))){
                            pendingEvents++;
                            // QUEUE_ADD appends each event after whatever is already queued, so
                            // events play in list order. Start and end times are spoken as 24-hour
                            // HH:mm, for example 09:00 and 10:30.
                            tts.speak("JADWAL ANDA HARI INI " + hourformat.format(e.dTStart) + " HINGGA  " + hourformat.format(e.dTend) + "   " + e.title + "    DI " + e.eventLocation, TextToSpeech.QUEUE_ADD, hashTts);
                        }
                    }
                    // With no event today nothing is spoken, so return to the main screen at once, as Back does.
                    if (pendingEvents == 0) {
                        onBackPressed();
                    }
                }

            }

        });

    }
    /**
     * TTSInitialization runs before super.onStart. Its init is asynchronous, so the toast shows
     * before any speech.
     */
    @Override
    public void onStart() {
        Toast.makeText(getBaseContext(), "begin speak", Toast.LENGTH_LONG).show();
        TTSInitialization();
        super.onStart();
    }

    @Override
    public void onStop() {
        // tts is created in onStart, which always comes before onStop, so it is set here. shutdown
        // releases the engine, and the next onStart builds a new one.
        super.onStop();
        tts.shutdown();
    }


    @Override
    protected void onPause() {
        // Only the recognizer is released here; mSpeechIntent keeps its value until
        // SearchSpeechCleanInitializing clears it.
        if (mSpeechRecognizer != null){
            mSpeechRecognizer.destroy();
            mSpeechRecognizer=null;
        }

        super.onPause();
    }

    //PROSES PENGENALAN KALIMAT/UCAPAN
    public void SearchSpeechInitializing(){

        // Builds a new recognizer with this activity as its listener and starts it at once:
        // free-form model, up to 20 hypotheses, partial results on, and id-ID as the language.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,20);

        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,true);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"id-ID");
        mSpeechRecognizer.startListening(mSpeechIntent);
    }
    /**
     * A second call finds mSpeechRecognizer null and does nothing, so this can run before every
     * restart.
     */
    public void SearchSpeechCleanInitializing(){
        if (mSpeechRecognizer != null){
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
            mSpeechIntent = null;
            Log.d("activity","Cleansing initialization dipanggil");
        }
    }

    //PROSES DARI PENGENALAN/MENJALANKAN HASIL
    private void ProcessSearchCommand(ArrayList<String> matchString){
        // Only the first entry, the recognizer's top hypothesis, is read.
        Toast.makeText(getBaseContext(), matchString.get(0), Toast.LENGTH_SHORT).show();
        this.txtDescription.setText("Jadwal Anda  ");
        // QUEUE_FLUSH drops any event utterances still queued before this phrase plays.
        tts.speak("Jadwal Kegiatan Anda  ", TextToSpeech.QUEUE_FLUSH, hashTts);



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

        // These two codes are only logged. Every other code, such as a timeout or no match, tears
        // the recognizer down and starts a new one, so listening resumes.
        if (error == SpeechRecognizer.ERROR_CLIENT ||
                error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            Log.d(TAG, "client error");
        }
        else {

            SearchSpeechCleanInitializing();
            SearchSpeechInitializing();
        }
        // This line runs for every error, including the two client cases above.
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
        // Goes back to MainActivity with CLEAR_TOP instead of the default Back behaviour. This is
        // also the exit path when no event is due today.
        Intent intentMainactivity = new Intent(this,MainActivity.class);
        intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentMainactivity);
        finish();
    }
}
