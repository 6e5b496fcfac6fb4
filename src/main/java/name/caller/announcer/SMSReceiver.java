/*
 * Handles each incoming SMS broadcast: it reads "sms_name_status" and "read_sms_status" from the
 * default preferences and does nothing unless the first is on. It then parses the PDUs, joins the
 * bodies of all valid parts, and looks up the sender in the contacts. Through the shared
 * CallHelper.tts engine it speaks who sent the message, then the body as well if reading is
 * enabled. The sender is taken from the last valid part.
 */
package name.caller.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import java.util.Locale;

public class SMSReceiver extends BroadcastReceiver {

	/**
	 * Re-read from preferences on every broadcast.
	 */
	boolean smsNameStatus;
	String displayName;
	private SharedPreferences preferences;
	TextToSpeech tts;
	boolean smsReadStatus;
	/**
	 * Reset for each broadcast, so text from earlier messages is not carried into what is spoken.
	 */
	String messageBody;

	@Override
	public void onReceive(Context context, Intent intent) {


		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		smsNameStatus = getSMSStatus();
		smsReadStatus = getReadSMSStatus();
		
		
		 Bundle bundle = intent.getExtras();
		    SmsMessage[] msgs = null;
		    String str = "";            
		    if (smsNameStatus) 
		    {
		    	if (bundle != null)
		    	{
		    		//---retrieve the SMS message received---
		    		Object pdusExtra = bundle.get("pdus");
		    		// A missing "pdus" extra, or one of another type, ends handling silently.
		    		if (!(pdusExtra instanceof Object[]))
		    		{
		    			return;
		    		}
		    		Object[] pdus = (Object[]) pdusExtra;
		    		msgs = new SmsMessage[pdus.length];
		    		messageBody = " ";
		    		for (int i=0; i<msgs.length; i++)
		    		{
		    			// Non-byte or unparsable parts are skipped and leave null slots in msgs.
		    			if (!(pdus[i] instanceof byte[]))
		    			{
		    				continue;
		    			}
		    			msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]); 
		    			if (msgs[i] == null || msgs[i].getDisplayOriginatingAddress() == null
		    					|| msgs[i].getMessageBody() == null)
		    			{
		    				continue;
		    			}
		    			str += "SMS from " + msgs[i].getDisplayOriginatingAddress();
		    			
		    			displayName = msgs[i].getDisplayOriginatingAddress();
		    			// unknown senders keep their address as the spoken name
		    			String contactName = getContactName(context, displayName);
		    			if (contactName != null) {
		    				displayName = contactName;
		    			}
		    			str += ":";
		    			str += "Original Address :"+msgs[i].getOriginatingAddress();
		    			str += "=";
		    			str += msgs[i].getMessageBody();
		    			
		    			// The parts of a multipart message are appended in arrival order.
		    			messageBody += msgs[i].getMessageBody();
		    			
		    			str += "\n";        
		    		}

		    		Log.e("SMSDetail","hello sms from :"+str);

		    		// Needs at least one valid part and an existing shared speech engine.
		    		if (displayName == null || CallHelper.tts == null)
		    		{
		    			return;
		    		}
		    		
		    		
		    		
		    		 // QUEUE_FLUSH drops anything the engine is already speaking; the body below
		    		 // uses QUEUE_ADD so it follows the announcement.
		    		 CallHelper.tts.speak("New Message Received From  "+ displayName, TextToSpeech.QUEUE_FLUSH, null);
		    		 
		    		
		    		 if (smsReadStatus) 
		    		 {
			    		 CallHelper.tts.speak("Message say "+ messageBody, TextToSpeech.QUEUE_ADD, null); 
						
					}
		    		
		    		

		    	}
		    }      
		
		
		
		

	}

	/**
	 * Once init succeeds, sets US English on the tts field and logs when that language data is
	 * missing or unsupported.
	 */
	private class MyTTSListener implements TextToSpeech.OnInitListener
	{

		@Override
		public void onInit(int status) {

			if (status == TextToSpeech.SUCCESS)
			{
				int result = tts.setLanguage(Locale.US);
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
				{
					Log.e("TextToSpeechActivity", "This language is not supported");
				}

			}
		}

	}
	private boolean getSMSStatus()
	{

		return preferences.getBoolean("sms_name_status", false);

	}
	private boolean getReadSMSStatus()
	{

		return preferences.getBoolean("read_sms_status", false);

	}

	/**
	 * Queries the PhoneLookup filter URI with the URL-encoded number and returns the display name
	 * of the first match, or null when nothing matches.
	 */
	public String getContactName(Context context, String number) {
		/// number is the phone number
		String displayName = null;
		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] phoneNumberProjection = { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,
				phoneNumberProjection, null, null, null);
		try {
			// Only the first matching contact is used.
			if (cur.moveToFirst()) {
				displayName = cur.getString(cur
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		if (displayName!=null) {
			return displayName;   
		} else {
			return null;   
		}

	}
}
