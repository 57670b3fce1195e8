/*
 * Provides a login screen that checks a typed user name and password against a locally stored
 * account and then opens the main screen. A register button opens the account-creation screen, but
 * only while no account is stored. The data source is opened in onCreate and must stay open until
 * one of the buttons leaves the screen or the activity is destroyed. A text-to-speech engine is
 * created on every onStart and shut down on every onStop; its utterance listener only logs.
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
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MesaLoginActivity extends Activity {
	private static final String TAG = MesaLoginActivity.class.getName();
	protected static final int RESULT_SPEECH = 1;
	/**
	 * Opened in onCreate; closed on a successful login, when leaving for registration, and again
	 * in onDestroy.
	 */
	private DBDataSource datasource;
	private HashMap<String, Object> dbmap;
	private EditText leduser_name;
	private EditText ledpassword;
	private Button btnLogin,btndaftar;
	private ImageView faceView;
	private AnimationDrawable faceAnimation = null;
	protected AudioManager mAudioManager;
	private GoogleApiClient client;

	protected void onCreate(Bundle saveInstancestate) {

		super.onCreate(saveInstancestate);
		setContentView(R.layout.mesa_login);

		datasource = new DBDataSource(getApplication());
		leduser_name = (EditText) findViewById(R.id.leduser_name);
		ledpassword = (EditText) findViewById(R.id.ledpassword);
		btnLogin = (Button) findViewById(R.id.loginbtn);
		btndaftar = (Button) findViewById(R.id.btndaftar);

		// A failed open is only printed, so the screen still appears and the later lookups run
		// against the unopened source.
		try {
			datasource.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private static final int CHECK_TTS_DATA = 291;
	private TextToSpeech tts;
	private HashMap<String, String> hashTts;

	/**
	 * Utterances spoken with hashTts carry the id "id", which onDone checks for. The language and
	 * progress listener are set only after the engine reports a successful init, because the
	 * engine cannot be configured before that.
	 */
	public void TTSInitialization() {
		hashTts = new HashMap<String, String>();
		hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
		tts = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.ERROR) {
							// / do nothing
						} else {
							tts.setLanguage(Locale.getDefault());
							tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
								@Override
								public void onStart(String utteranceId) {
								}

								@Override
								public void onError(String utteranceId) {

								}

								@Override
								public void onDone(final String utteranceId) {
									runOnUiThread(new Runnable() {
										public void run() {
											Bundle bun = new Bundle();
											bun.putBoolean("commandtgl", true);
											if (utteranceId.equals("id")) {
												Log.w("Uterance :",
														"Utterance Id is :"
																+ utteranceId);
											}

										}
									});
									Log.w("Uterance :", "Utterance Id is :"
											+ utteranceId);
								}
							});
						}
					}

				});
	}

	/**
	 * Runs on every return to the foreground, so a new engine is built each time and the click
	 * listeners are simply replaced with equal ones.
	 */
	@Override
	public void onStart() {
		
		super.onStart();

		TTSInitialization();
		
		
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup goes by the typed name; a returned login whose user name is null is
				// treated as "no such account" by the outer branch.
				MesaLogin storedLogin = datasource.getMessaLoginSearch(leduser_name.getText()
						.toString());
				

				if(storedLogin.getUser_name()!=null){  
					// The typed password is passed through DBDataSource.hashPassword with the
					// stored value as its second argument, and the result must equal the stored
					// value exactly; the names must also match exactly, case included.
					if (storedLogin.getUser_name()
							.equals(leduser_name.getText().toString())
							&& storedLogin.getUser_password().equals(
									DBDataSource.hashPassword(ledpassword.getText().toString(),
											storedLogin.getUser_password()))) {
						Intent intentMainactivity = new Intent(
								MesaLoginActivity.this,
								MainActivity.class);
						
// To clean up all activities
						intentMainactivity
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// finish removes the login screen from the back stack, so Back from the
						// main screen does not return here; the data source is closed because this
						// instance makes no more queries.
						startActivity(intentMainactivity);
						finish();
						datasource.close();
					} else {
						Toast.makeText(getBaseContext(),
								"password dan user name salah",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(getBaseContext(),
							"silahkan daftar terlebih dahulu",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		
		
		btndaftar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only one account is allowed: any stored row blocks registration, and only an
				// empty list opens the creation screen.
				List<MesaLogin> values = datasource.getAllMessaLogin();
				if (values.size()>0){
					Toast.makeText(getBaseContext(),
							"User Sudah Terdaftar",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent MesaLoginCreateIntent = new Intent(
							getApplicationContext(),
							MesaCreateLoginActivity.class);
		            startActivity(MesaLoginCreateIntent);
					finish();
					datasource.close();
				}
			}
			
		});
		
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the engine created in onStart, releasing it each time the screen leaves view.
		tts.shutdown();

	}

	@Override
	protected void onPause() {

		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// May run after a button has already closed the source.
		datasource.close();
		super.onDestroy();
	}

}
