/*
 * Listens for a spoken word, downloads the web page named by it, shows its first long paragraph
 * and reads it aloud, then returns to the main screen. onStart creates the speech engine and
 * starts a recognizer; onResults hands the hypotheses to ProcessSearchCommand, whose tts.speak
 * call ends in the engine's onDone callback, which releases the recognizer and opens MainActivity.
 * The recognizer field is shared by onStart, onPause, onError and that callback. The download runs
 * on the main thread, which is why onCreate relaxes the thread policy. Back also leads to
 * MainActivity instead of the previous screen.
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

public class MesaMatemathicActivity extends AppCompatActivity implements
		RecognitionListener {

	private ImageView faceView;
	private AnimationDrawable faceAnimation = null;
	private static final String TAG = MesaMatemathicActivity.class.getName();
	private DBDataSource datasource;
	private HashMap<String, Object> dbmap;

	protected AudioManager mAudioManager;
	private GoogleApiClient client;

	Intent mSpeechIntent;
	protected static final int RESULT_SPEECH = 1;

	private TextView txtDescription;

	protected void onCreate(Bundle saveInstancestate) {

		super.onCreate(saveInstancestate);
		setContentView(R.layout.mesa_search);

		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// allow the page download on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll disables every thread-policy check on the main thread, which lets the
			// blocking Jsoup download in ProcessSearchCommand run there.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private static final int CHECK_TTS_DATA = 291;
	private TextToSpeech tts;
	private HashMap<String, String> hashTts;

	/**
	 * Utterances carry the id "id" through hashTts. The engine speaks in the device's default
	 * locale, set along with the progress listener only after init succeeds; on ERROR nothing is
	 * configured.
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
									// onDone is delivered off the UI thread, so the work is posted
									// to it. The recognizer is destroyed first so it stops
									// listening, then MainActivity is brought to the top with
									// CLEAR_TOP and receives "commandtgl" set to true.
									runOnUiThread(new Runnable() {
										public void run() {
											Bundle bun = new Bundle();
											bun.putBoolean("commandtgl", true);

											SearchSpeechCleanInitializing();
											Intent intentMainactivity = new Intent(
													MesaMatemathicActivity.this,
													MainActivity.class);

											intentMainactivity.setFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP);

											intentMainactivity
													.putExtras(bun);

											startActivity(intentMainactivity);
											finish();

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

	@Override
	public void onStart() {
		// The engine is created before listening begins so it is ready when a result has to be
		// spoken.
		TTSInitialization();

		Toast.makeText(getBaseContext(), "mulai bicara", Toast.LENGTH_LONG)
				.show();
		SearchSpeechInitializing();
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		tts.shutdown();
	}

	@Override
	protected void onPause() {
		// The recognizer is released whenever the screen is paused and is recreated only in
		// onStart or after a retryable error.
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.destroy();
			mSpeechRecognizer = null;

		}

		super.onPause();

	}

	/**
	 * Non-null only while a recognizer created by SearchSpeechInitializing is attached; every path
	 * that destroys it also sets it to null.
	 */
	private SpeechRecognizer mSpeechRecognizer;
	boolean killCommanded = false;
	private Handler mHandler = new Handler();

	/**
	 * Builds a new recognizer on each call, with this activity receiving callbacks, and starts one
	 * free-form session returning at most 20 hypotheses.
	 */
	public void SearchSpeechInitializing() {
		mSpeechRecognizer = SpeechRecognizer
				.createSpeechRecognizer(MesaMatemathicActivity.this);
		mSpeechRecognizer.setRecognitionListener(MesaMatemathicActivity.this);
		mSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		mSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);
		mSpeechIntent
				.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		mSpeechRecognizer.startListening(mSpeechIntent);
	}

	public void SearchSpeechCleanInitializing() {
		// The null check makes a second call, for example from onError after onPause, do nothing.
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.destroy();
			mSpeechRecognizer = null;
			mSpeechIntent = null;
			Log.d("activity", "Cleansing initialization dipanggil");
		}
	}

	/**
	 * The first entry is the recognizer's top hypothesis. It is appended unchanged to the
	 * "wikipedia_url" preference or its default, so the spoken text must form a valid page name.
	 */
	private void ProcessSearchCommand(ArrayList<String> matchString) {

		Toast.makeText(getBaseContext(), matchString.get(0), Toast.LENGTH_SHORT)
				.show();

		Document doc = null;
		// Blocks the UI thread for the whole download; an IOException shows a toast and ends the
		// command with nothing spoken.
		try {
			doc = Jsoup.connect(
					PreferenceManager.getDefaultSharedPreferences(this).getString("wikipedia_url", "https://id.wikipedia.org/wiki/") + matchString.get(0))
					.get();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "Butuh Koneksi Internet",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Element description = null;
		int i = 0;
		Elements paragraphs = doc.select("p");
		description = paragraphs.first();
		// use the first paragraph with more than 100 characters; where there is none, only the toast shows
		while (description != null && (description.text().equals("")
				|| description.text().length() <= 100)) {
			// Trace for three paragraphs of 40, 0 and 250 characters: the first check fails on
			// paragraph 0, then i=0 reloads it, i=1 loads the empty one, i=2 loads the
			// 250-character one and the loop ends. Past the last paragraph the result is null.
			description = i < paragraphs.size() ? paragraphs.get(i) : null;

			i++;
		}
		if (description == null) {
			// A page with no long paragraph gives the same message as a failed download.
			Toast.makeText(getBaseContext(), "Butuh Koneksi Internet",
					Toast.LENGTH_SHORT).show();
			return;
		}

		txtDescription.setText("Menurut Wikipedia Indonesia  "
				+ description.text());
		// QUEUE_FLUSH cuts off any speech still playing; the id in hashTts makes onDone fire when
		// reading ends, which leaves the screen.
		tts.speak("Menurut Wikipedia Indonesia  " + description.text(),
				TextToSpeech.QUEUE_FLUSH, hashTts);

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
		// Retrying is pointless for client and permission errors, so only the other errors rebuild
		// and restart the recognizer; the last log line runs either way.
		if (error != SpeechRecognizer.ERROR_CLIENT
				&& error != SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
			SearchSpeechCleanInitializing();
			SearchSpeechInitializing();

		} else {
			Log.d(TAG, "client error");
		}
		Log.d(TAG, "other error" + String.valueOf(error));

	}

	@Override
	public void onResults(Bundle results) {
		// Stays null when no bundle is delivered.
		ArrayList<String> matches = null;
		if (results != null) {
			matches = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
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

		// With CLEAR_TOP an existing MainActivity is brought to the top and the activities above
		// it are closed, and finish removes this screen as well.
		Intent intentMainactivity = new Intent(MesaMatemathicActivity.this,
				MainActivity.class);

		intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intentMainactivity);
		finish();

	}

}
