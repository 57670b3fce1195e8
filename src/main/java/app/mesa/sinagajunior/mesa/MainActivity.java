/*
 * Runs a voice assistant screen. The floating button turns listening on: it loads command rows
 * from DBDataSource into a map keyed by spoken phrase, seeding default rows when the table is
 * empty, and starts the speech recognizer. Each recognition result goes to processCommand, which
 * matches a phrase, records a mode in MESA_MODE and speaks a reply. When the reply finishes, the
 * text-to-speech progress listener reads that mode to decide whether to open another activity or
 * end the process. The face image switches between talking and idle animations, and listening
 * restarts after each result or recoverable error while the toggle stays checked.
 */
package app.mesa.sinagajunior.mesa;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements RecognitionListener
{


    /**
     * Built in onCreate and shut down in onDestroy; it becomes usable only after its asynchronous
     * onInit reports success.
     */
    private TextToSpeech tts;

    private ImageView faceView;
    /**
     * Starts null, so the first AnimationTalk or AnimationIdle call throws inside its try, and the
     * catch block then does the setup.
     */
    private AnimationDrawable faceAnimation = null;
    /**
     * Passed to every speak call; its utterance id "id" is what makes the engine report start and
     * done to the progress listener.
     */
    private HashMap<String, String> hashTts;
    private static final String TAG = MainActivity.class.getName();
    protected static final int RESULT_SPEECH = 1;
    private static final int CHECK_TTS_DATA = 291;
    protected AudioManager mAudioManager;

    private DBDataSource datasource;
    /**
     * Keys are the stored command phrases, so a spoken word only matches once processCommand has
     * upper-cased it; the map is recreated empty in every onStart and filled when the button turns
     * listening on.
     */
    private HashMap<String, MessaCommand> dbmap;

    private TimeToolsNow timetoolsnow = new TimeToolsNow();
    private MesaLogin mesaLogin;
    /**
     * processCommand writes the mode and onDone reads it once speech finishes, so an action always
     * runs after its reply has been spoken; the value stays until the next match replaces it.
     */
    private String MESA_MODE = "GENERAL";
    private Locale Indonesialocale = new Locale("id", "ID");

    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Created during field initialisation on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    Intent mSpeechIntent;
    ToggleButton tgbutton;

    private GoogleApiClient client;


    boolean killCommanded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // A thread policy with permitAll lets disk and network calls on the main thread pass
        // without StrictMode penalties.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Bundle firebundle = new Bundle();
        getIntent().putExtras(firebundle);
        // If no speech recognition activity is present, RecognitionCheck is asked to install voice
        // search; the log line below runs in either case.
        if(!RecognitionCheck.isSpeechRecognitionActivityPresented(MainActivity.this)){
            RecognitionCheck.installGoogleVoiceSearch(MainActivity.this);
        }
         Log.i("Information", "TTS installed");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tgbutton = (ToggleButton) findViewById(R.id.toggleButton1);
        hashTts = new HashMap<String, String>();
        hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
        // Initialisation is asynchronous, and the progress listener is attached only when status
        // is not ERROR; if the engine fails, replies produce no face animation and no follow-up
        // action.
        tts = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener()
        {
            @Override
            public    void onInit(int status)
            {
                if(status != TextToSpeech.ERROR)
                {

                    tts.setLanguage(Indonesialocale);
                    // Progress callbacks arrive off the UI thread, so every view or activity
                    // change below goes through runOnUiThread.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                               AnimationTalk();
                                }
                            });

                        }
                        @Override
                        public void onError(String utteranceId) {

                        }
                        @Override
                        public void onDone(String utteranceId) {
                            // Returns the face to idle and then acts on the mode. For example,
                            // after "CUACA" matches, the mode is SEARCHWEATHER, the stored answer
                            // is spoken, and MesaWeatherActivity opens here. Each mode names at
                            // most one branch, so at most one of the checks fires.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    Log.w("Uterance", "Uterance is :" + utteranceId);
                                    AnimationIdle();
                                    if(MESA_MODE.equals("SEARCH") ){
                                        Intent intent = new Intent(MainActivity.this, MesaSearchActivity.class);
                                        startActivity(intent);
                                    }if(MESA_MODE.equals("SEARCHWEATHER") ){
                                        Intent intentWeather = new Intent(MainActivity.this, MesaWeatherActivity.class);
                                        startActivity(intentWeather);
                                    }if(MESA_MODE.equals("REMINDER") ){
                                        Intent mscheduleintent = new Intent(MainActivity.this, MesaScheduleActivity.class);
                                        startActivity(mscheduleintent);
                                    }if(MESA_MODE.equals("OPENPHOTOCAMERA") ){
                                    Toast.makeText(getBaseContext(), "Mode photo :", Toast.LENGTH_SHORT).show();
                                    Intent mphotointent = new Intent(MainActivity.this, MesaPhotoActivity.class);
                                    startActivity(mphotointent);
                                }if(MESA_MODE.equals("CLOSE") ){
                                        // Ends the process directly instead of finishing the
                                        // activity; nothing after this line runs.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(1);
                                    } if (utteranceId.equals("id")) {
                                        Log.w("Uterance", "Uterance is :" + utteranceId);

                                    }
                                }
                             });
                            Log.w("Uterance", "Uterance is :" + utteranceId);
                        }
                    });

                }}});

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


     }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings and command-list items start their screens with CLEAR_TOP and finish this
        // one. The callsetting item opens the system input and language settings, and the
        // option-list item only shows a toast.
        switch (id){
            case R.id.action_settings:
                Intent intent2 = new Intent(MainActivity.this,MessaAbout.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.callsetting:
                Intent intentseeting = new Intent();
                // Targets the system Settings app by explicit package and class name, so it
                // depends on that activity existing on the device.
                intentseeting.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$InputMethodAndLanguageSettingsActivity"));
                startActivity(intentseeting);
                break;
            case R.id.commandlist:
                Intent intent = new Intent(MainActivity.this,ViewCommand.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.optionlist:
                Toast.makeText(getBaseContext(), "Release MESA selanjutnya :", Toast.LENGTH_SHORT).show();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        // Both the map and the data source are rebuilt on each start, so no commands can be looked
        // up until the button turns listening on again.
        dbmap = new HashMap<String, MessaCommand>();
        datasource = new DBDataSource(this);

        AnimationIdle();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's checked state is the on/off flag; the button flips it and both
                // branches act on the old value.
                if(tgbutton.isChecked() == false){
                    try {
                        // An SQLException is only logged, and the query below still runs.
                        datasource.open();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    tgbutton.setChecked(true);
                    Toast.makeText(getBaseContext(), "ON", Toast.LENGTH_SHORT).show();

                    List<MessaCommand> list = datasource.getAllMessaCommad();
                    // Seeds defaults only when the table is empty. Each row is phrase, answer,
                    // type, date and action: the type chooses the case in processCommand, and the
                    // action chooses the branch inside INFORMATION and SYSTEM and becomes the mode
                    // read in onDone.
                    if(list.size() <= 0 ){
                        //add default data
                        datasource.CreateMessaCommand("CARI", "APA YANG ANDA CARI", "INFORMATION", "01-01-2016", "SEARCH");
                        datasource.CreateMessaCommand("SAMPAI JUMPA", "SAMPAI JUMPA", "SYSTEM", "01-01-2016", "CLOSE");
                        datasource.CreateMessaCommand("HALO", "HALO JUGA", "GENERAL", "01-01-2016", "ANSWER");
                        datasource.CreateMessaCommand("HAI", "HAI JUGA", "GENERAL", "01-01-2016", "ANSWER");
                        datasource.CreateMessaCommand("PENCIPTA", "JOHN DOE", "GENERAL", "01-01-2016", "ANSWER");
                        datasource.CreateMessaCommand("HARI APA SEKARANG","SEKARANG HARI", "INFORMATION","01-01-2016", "ANSWERDAY");
                        datasource.CreateMessaCommand("TAHUN BERAPA SEKARANG","SEKARANG TAHUN", "INFORMATION","01-01-2016", "ANSWERYEAR");
                        datasource.CreateMessaCommand("BULAN APA SEKARANG","BULAN", "INFORMATION","01-01-2016", "ANSWERMONTH");
                        datasource.CreateMessaCommand("JAM BERAPA SEKARANG","JAM", "INFORMATION","01-01-2016", "ANSWERHOUR");
                        datasource.CreateMessaCommand("TANGGAL BERAPA SEKARANG","SEKARANG TANGGAL", "INFORMATION","01-01-2016", "ANSWERDATE");
                        datasource.CreateMessaCommand("JADWAL" ,"JADWAL ANDA SEKARANG", "REMINDER", "01-01-2016", "OPEN");
                        datasource.CreateMessaCommand("CUACA" ,"CUACA HARI INI", "INFORMATION", "01-01-2016", "SEARCHWEATHER");
                        datasource.CreateMessaCommand("KAMERA" ,"MEMBUKA KAMERA", "SYSTEM", "01-01-2016", "OPENPHOTOCAMERA");



                        // update list
                        list = datasource.getAllMessaCommad();
                    }
                    // Rows are keyed by their command phrase, so if two rows share a phrase the
                    // later one overwrites the earlier.
                    Iterator<MessaCommand> listiterator = list.iterator();
                    while (listiterator.hasNext()) {
                        MessaCommand data = listiterator.next();
                        dbmap.put(data.getCommand(), data);
                    }
                    // The database is closed once loaded; after this, lookups use only the
                    // in-memory map.
                    datasource.close();




                    SpeechInitializing();

                }else{
                    tgbutton.setChecked(false);
                    // Tears down the recognizer; a null check inside makes this a no-op when
                    // listening was never started.
                    SpeechCleanInitializing();
                    Toast.makeText(getBaseContext(), "OFF", Toast.LENGTH_SHORT).show();
                    datasource.close();
                }

            }


        });
        tgbutton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }

        });
        AnimationIdle();
        super.onStart();

        // Connects for app indexing and starts the view action; onStop ends the same action and
        // disconnects.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://app.mesa.sinagajunior.mesa/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://app.mesa.sinagajunior.mesa/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine; it must come before super so the engine is freed while the
        // activity still exists.
        tts.shutdown();
        super.onDestroy();
    }

    private String getRespose(HashMap<String, Object> commandmap){
     return "Maaf ulangi lagi pertanyaan anda";
    }

    @Override
    protected void onPause() {
        // Releases the recognizer when the activity leaves the foreground; setting it to null lets
        // SpeechCleanInitializing skip it later.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        super.onPause();
    }


    public void SpeechInitializing(){
        // Creates a fresh recognizer that reports to this activity. It asks for free-form
        // Indonesian recognition, up to 20 candidate strings and partial results, although
        // onPartialResults ignores partial results.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "app.mesa.sinagajunior.mesa");
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,20);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "id-ID");
        // Results and failures come back through onResults and onError, which restart listening
        // the same way.
        mSpeechRecognizer.startListening(mSpeechIntent);
    }

    public void SpeechCleanInitializing(){
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
            // The intent is cleared with the recognizer, so SpeechInitializing must run again
            // before startListening can be used.
            mSpeechIntent = null;
            Log.d("activity", "not active");
        }
    }


    /**
     * Candidates are tried in the order the recognizer ranks them, each upper-cased before lookup,
     * and the first hit decides everything, because the break after the switch ends the loop. For
     * example, matches ["halo", "hallo"] give key "HALO", type GENERAL, its stored answer is
     * spoken and the mode becomes ANSWER. If nothing matches, nothing is spoken and the mode is
     * left unchanged. QUEUE_FLUSH drops any speech still queued.
     */
    private void processCommand(ArrayList<String> matchStrings) throws IOException {
        for (String word : matchStrings) {
            if (dbmap.containsKey(word.toUpperCase()) ) {

                switch (dbmap.get(word.toUpperCase()).getCommand_type()) {
                    case "GENERAL":
                        MESA_MODE = "ANSWER";
                        tts.speak(dbmap.get(word.toUpperCase()).getAnswer(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        break;
                    case "INFORMATION":
                        // Within INFORMATION the action picks the reply: SEARCH speaks a fixed
                        // prompt, the time actions build a sentence from TimeToolsNow values, and
                        // SEARCHWEATHER speaks the stored answer.
                        if(dbmap.get(word.toUpperCase()).getCom_action().equals("SEARCH") ){
                            MESA_MODE = "SEARCH";
                            tts.speak("APA YANG ADA CARI ", TextToSpeech.QUEUE_FLUSH, hashTts);
                         }if(dbmap.get(word.toUpperCase()).getCom_action().equals("ANSWERDAY") ){
                            MESA_MODE = "ANSWERDAY";
                            tts.speak("HARI INI  " + timetoolsnow.GetNowdayDay(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }if(dbmap.get(word.toUpperCase()).getCom_action().equals("ANSWERDATE") ){
                            MESA_MODE = "ANSWERDATE";
                            tts.speak("SEKARANG TANGGAL " + String.valueOf(timetoolsnow.getDay_sys()), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }if(dbmap.get(word.toUpperCase()).getCom_action().equals("ANSWERYEAR") ){
                            MESA_MODE = "ANSWERYEAR";
                            tts.speak("SEKARANG TAHUN "+ timetoolsnow.getYear_sys(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }if(dbmap.get(word.toUpperCase()).getCom_action().equals("ANSWERMONTH") ){
                            MESA_MODE = "ANSWERMONTH";
                            tts.speak("SEKARANG BULAN "+ String.valueOf(timetoolsnow.getMonth_sys()), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }if(dbmap.get(word.toUpperCase()).getCom_action().equals("ANSWERHOUR") ){
                            MESA_MODE = "ANSWERHOUR";
                            // Hour and minute are joined with a single space character, so the
                            // engine reads them as two separate numbers.
                            tts.speak("SEKARANG JAM "+ String.valueOf(timetoolsnow.getHour_sys())+' '+String.valueOf(timetoolsnow.getMin_sys()), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }
                        if(dbmap.get(word.toUpperCase()).getCom_action().equals("SEARCHWEATHER") ){
                            MESA_MODE = "SEARCHWEATHER";
                            tts.speak(dbmap.get(word.toUpperCase()).getAnswer(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }
                        break;
                    case "REMINDER":
                        MESA_MODE = "REMINDER";
                        tts.speak(dbmap.get(word.toUpperCase()).getAnswer(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        break;
                    case "SYSTEM":
                        // The CLOSE action only sets the mode and speaks the farewell; the process
                        // is ended in onDone once that speech finishes.
                        if(dbmap.get(word.toUpperCase()).getCom_action().equals("CLOSE") ){
                            MESA_MODE = "CLOSE";
                            tts.speak(dbmap.get(word.toUpperCase()).getAnswer(), TextToSpeech.QUEUE_FLUSH, hashTts);
                        }if(dbmap.get(word.toUpperCase()).getCom_action().equals("OPENPHOTOCAMERA") ){
                            MESA_MODE = "OPENPHOTOCAMERA";
                            tts.speak(dbmap.get(word.toUpperCase()).getAnswer(), TextToSpeech.QUEUE_FLUSH, hashTts);
                            Toast.makeText(getBaseContext(), "Mode photo :", Toast.LENGTH_SHORT).show();
                         }
                        break;
                }
                break;
           }
       }
        // Runs on every call, whether or not a command matched.
        mHandler.post(new Runnable() { public void run() { Log.d(TAG, "succes handler "); } });
        }



    /**
     * Stops the running animation, swaps the image background to the talking drawable and starts
     * it. On the first call faceAnimation is null, so the catch block repeats the setup without
     * the stop.
     */
    public void AnimationTalk() {
        try {
            if (faceAnimation.isRunning()) {
                faceAnimation.stop();
            }
            faceView = (ImageView) findViewById(R.id.imageView);
            faceView.setBackgroundResource(R.drawable.animationtalk);
            faceAnimation = (AnimationDrawable) faceView.getBackground();
            faceAnimation.start();
        } catch (NullPointerException e) {
            faceView = (ImageView) findViewById(R.id.imageView);
            faceView.setBackgroundResource(R.drawable.animationtalk);
            faceAnimation = (AnimationDrawable) faceView.getBackground();
            faceAnimation.start();
        }
    }
    /**
     * Same sequence as AnimationTalk but with the idle drawable; it is called at start and after
     * every finished utterance.
     */
    public void AnimationIdle(){
        try {
            if (faceAnimation.isRunning()) {
                faceAnimation.stop();
            }
            faceView = (ImageView) findViewById(R.id.imageView);
            faceView.setBackgroundResource(R.drawable.mesaanimation);
            faceAnimation = (AnimationDrawable) faceView.getBackground();
            faceAnimation.start();
        } catch (NullPointerException e) {
            faceView = (ImageView) findViewById(R.id.imageView);
            faceView.setBackgroundResource(R.drawable.mesaanimation);
            faceAnimation = (AnimationDrawable) faceView.getBackground();
            faceAnimation.start();
        }
    }

  //*** recognition listener implements
    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d(TAG, "on ready for speech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "speech begin");
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }
    @Override
    public void onBufferReceived(byte[] buffer) {

    }
    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "speech done");
    }
    @Override
    public void onError(int error) {

        // Client and permission errors are only logged, and listening is not restarted. Any other
        // error, such as no match or a speech timeout, recreates the recognizer while the toggle
        // is checked, which keeps listening continuous.
        if(error == SpeechRecognizer.ERROR_CLIENT || error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            Log.d(TAG, "client error");
        } else {
            if(tgbutton.isChecked() == true){
                SpeechCleanInitializing();
                SpeechInitializing();
            }else {
                SpeechCleanInitializing();
            }
            Log.d(TAG, "other error" + String.valueOf(error));
        }
    }

    @Override
    public void onResults(Bundle results) {
        Log.d(TAG, "on results");
        // Only the final result list is used here. After processing, listening resumes with the
        // same intent unless killCommanded is set, in which case the activity finishes.
        if (results != null) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if(matches != null) {
                try {
                    processCommand(matches);
                } catch (IOException e) {
                    e.printStackTrace();
                }
               if(killCommanded == false){
                   mSpeechRecognizer.startListening(mSpeechIntent);
               }else {
                   finish();
               }
             }
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }


}
