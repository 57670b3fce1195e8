/*
 * Collects a user name, password and email and stores them as a login record through DBDataSource,
 * then moves on to MesaLoginActivity. The data source is opened in onCreate and closed after the
 * save and again in onDestroy. TTSInitialization builds a speech engine whose finished utterances
 * return to MainActivity with a commandtgl flag set, replacing this screen.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

public class MesaCreateLoginActivity extends Activity
{
    private static final String TAG = MesaCreateLoginActivity.class.getName();
    protected static final int RESULT_SPEECH = 1;
    private static final int CHECK_TTS_DATA = 291;
    protected AudioManager mAudioManager;
    private TextToSpeech tts;
    private ImageView faceView;
    private AnimationDrawable faceAnimation = null;
    private HashMap<String, String> hashTts;
    private DBDataSource datasource;
    private HashMap<String, Object> dbmap;
    private EditText eduser_name;
    private EditText edpassword;
    private EditText edemail;
    private Button loginButtonCreate;
    private GoogleApiClient client;
    boolean killCommanded = false;


    @Override
    protected void onCreate(Bundle saveInstancestate)
    {
        super.onCreate(saveInstancestate);
        setContentView(R.layout.mesa_login_create);

        // Uses the application context, so the data source does not hold this activity. The open
        // below logs an SQLException and carries on, in which case the later save runs against a
        // source that failed to open.
        datasource = new DBDataSource(getApplicationContext());
        eduser_name = (EditText)findViewById(R.id.eduser_name);
        edpassword = (EditText)findViewById(R.id.edpassword);
        edemail = (EditText)findViewById(R.id.edemail);
        loginButtonCreate = (Button)findViewById(R.id.loginbuttoncreate);
        try {
            datasource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }
    /**
     * Builds the engine asynchronously. Only when init succeeds does it set the device's default
     * locale and attach a listener. The listener's onDone starts MainActivity on the UI thread
     * with CLEAR_TOP and commandtgl true in the extras, then finishes this activity.
     */
    public void TTSInitialization() {
        hashTts = new HashMap<String, String>();
        hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.getDefault());
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onError(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                            Bundle bun = new Bundle();
                                            bun.putBoolean("commandtgl",true);
                                             Intent intent = new Intent(MesaCreateLoginActivity.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtras(bun);
                                             startActivity(intent);
                                            finish();
                                    if (utteranceId.equals("id")) {
                                        Log.w("Uterance :", "Utterance Id is :" + utteranceId);

                                    }
                                }
                            });

                            Log.w("Uterance :", "Utterance Id is :" + utteranceId);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The listener is set on every start, replacing the previous one, so repeated starts do
        // not stack handlers.
        loginButtonCreate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All three fields must be non-empty; otherwise the click is ignored without any
                // message.
                if((eduser_name.getText().length() > 0) &&(edpassword.getText().length() > 0 )&&(edemail.getText().length() > 0 ) ) {
                    datasource.CreateMessaLogin(eduser_name.getText().toString(),edpassword.getText().toString(),edemail.getText().toString());
                    // Closes the data source right after the write, before leaving for the login
                    // screen; onDestroy then closes it again.
                    datasource.close();

                     Intent i = new Intent(getApplicationContext(), MesaLoginActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        }
        );
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        datasource.close();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        moveTaskToBack(true); // send the task to the background instead of closing the activity
    }

    }
