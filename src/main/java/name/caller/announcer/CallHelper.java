/*
 * Announces incoming calls by voice. start creates the shared text-to-speech engine and registers
 * a call-state listener. On each ringing state, the listener looks up a contact name through
 * SMSReceiver and speaks it, or speaks the raw number when no name is found. stop unregisters the
 * listener and shuts the engine down, so it relies on start having run first.
 */
package name.caller.announcer;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CallHelper {

	/**
	 * Static, so the tests can read the engine that the last start created.
	 */
	static TextToSpeech tts;
	private Context context;
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;

	public CallHelper(Context context) {
		this.context = context;
		callStateListener = new CallStateListener();
	}

	private class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				String displayName = new SMSReceiver().getContactName(context, incomingNumber);
				// QUEUE_FLUSH drops anything still queued, so a new ring interrupts an earlier
				// announcement.
				tts.speak(displayName != null ? displayName : incomingNumber, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	public void start() {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.US);
				}
			}
		});
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void stop() {
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		tts.shutdown();
	}
}
