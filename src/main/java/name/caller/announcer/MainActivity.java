/*
 * Lets the user switch caller-name announcing on or off, keeps that choice under
 * "called_name_status" in the default shared preferences, and starts or stops CallDetectService to
 * match. onCreate and onResume both read the stored value and paint the status view as ON or OFF.
 * A tap either shows an already loaded interstitial ad and leaves the switch to the ad's close
 * callback, or switches at once. Pressing back shows a dialog that offers one of several store
 * listings picked at random; only its No button leaves the activity.
 */
package name.caller.announcer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cgmed.name.announcer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends Activity

{

	TextView btnSettings;
	TextView txtStatus;
	/**
	 * In-memory copy of the stored switch; onCreate, onResume and the tap handlers keep it in step
	 * with the preference.
	 */
	boolean callerNameStatus;
	SharedPreferences preferences;
	Typeface boldTypeface, regularTypeface;

	TextView txtInfo, txtLogo;
	/**
	 * Package id picked by BackPressedClickOptions and read later by the Yes handler; it stays
	 * empty until the dialog has run once.
	 */
	String link="";
	private InterstitialAd mInterstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The Holo theme is applied only above Honeycomb, and it has to be set before
		// setContentView inflates the layout.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_Light);
		}
		setContentView(R.layout.activity_splash);
		boldTypeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeue-Bold.ttf");
		 regularTypeface= Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeue.ttf");

		// preferences must be assigned before getCallerNameStatus runs, because that method reads
		// through it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		callerNameStatus = getCallerNameStatus();

		txtStatus =(TextView) findViewById(R.id.txtStatus);
		txtLogo =(TextView) findViewById(R.id.txtLogo);
		txtInfo =(TextView) findViewById(R.id.txtInfo);
		txtLogo.setTypeface(boldTypeface);		
		txtInfo.setTypeface(boldTypeface);	

		btnSettings = (TextView) findViewById(R.id.btnSettings);
		mInterstitial = new InterstitialAd(MainActivity.this);
		
		mInterstitial.setAdUnitId(getResources().getString(R.string.interestrial_ad));
		AdRequest adRequest = new AdRequest.Builder()
			    .addTestDevice("079640A8D097C326C34B5BF0721E8AE0")
			    .build();
		mInterstitial.loadAd(adRequest);

		if (callerNameStatus) 
		{

			txtStatus.setText("ON");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_on);

		}
		else 
		{
			txtStatus.setText("OFF");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);

		}

		txtStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// One explicit intent serves both startService and stopService, and the ad-close
				// listeners below capture it.
				final Intent intent = new Intent(MainActivity.this, CallDetectService.class);
				if (callerNameStatus) 
				{   
					// With an ad ready, nothing is switched here; the ON-to-OFF change waits for
					// onAdClosed. Each tap replaces the ad listener, whichever branch runs.
					if (mInterstitial.isLoaded()) {
						mInterstitial.show();
					}
					else
					{

						callerNameStatus = false;
						// Saved before the service is stopped, so the next onResume reads OFF.
						saveBoolean("called_name_status", callerNameStatus);
						txtStatus.setText("OFF");
						txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);
						stopService(intent);
					}
					// Example: status ON and ad loaded; the ad shows, and when the user closes it
					// the status becomes OFF, is saved and the service stops.
					mInterstitial.setAdListener(new AdListener(){
						public void onAdClosed() 
						{


							callerNameStatus = false;
							saveBoolean("called_name_status", callerNameStatus);
							txtStatus.setText("OFF");
							txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);
							stopService(intent);

						};
					});


				}  
				else
				{
					// Mirror of the branch above for OFF to ON: a loaded ad defers the start until
					// it is closed.
					if (mInterstitial.isLoaded()) {
						mInterstitial.show();
					}
					else
					{

						callerNameStatus = true;
						saveBoolean("called_name_status", callerNameStatus);
						txtStatus.setText("ON");
						txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_on);
						startService(intent);

					}
					mInterstitial.setAdListener(new AdListener(){
						public void onAdClosed() 
						{



							callerNameStatus = true;
							saveBoolean("called_name_status", callerNameStatus);
							txtStatus.setText("ON");
							txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_on);
							startService(intent);


						};
					});

				}


			}
		});

		// Opens the CallerNameTalker screen.
		btnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MainActivity.this, CallerNameTalker.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Defaults to false when the key was never written, so a first launch shows OFF.
	 */
	private boolean getCallerNameStatus()
	{

		return preferences.getBoolean("called_name_status", false);

	}
	/**
	 * commit() writes synchronously; its success result is ignored.
	 */
	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}
	@Override
	protected void onResume() {
		super.onResume();

		// Re-read so any change to the stored value made while this activity was paused shows up.
		callerNameStatus = getCallerNameStatus();

		if (callerNameStatus) 
		{

			txtStatus.setText("ON");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_on);

		}
		else 
		{
			txtStatus.setText("OFF");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);

		}
	}
	@Override
	public void onBackPressed() {

		// Back does not finish the activity directly; only the dialog's No button does.
		BackPressedClickOptions();
	}
	/**
	 * Returns a value in [min, max], both ends included; with min 1 and max 6, nextInt(6) gives 0
	 * to 5, and adding 1 gives 1 to 6. max must be at least min, or the bound passed to nextInt is
	 * not positive.
	 */
	public static int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
		Random rand = new Random();
		// nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;


	}
	private void BackPressedClickOptions() 
	{
		int randomChoice;
		// Cases 1, 2 and 6 show identical content, so that listing comes up with odds 3 in 6;
		// default cannot be reached for values 1 to 6.
		randomChoice = randInt(1,6);
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.dialoge);
		dialog.setTitle("Download Free Game ?");
		TextView mainView = (TextView) dialog.findViewById(R.id.txt_dia);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
		switch (randomChoice) {
		case 1 ://SurvivalNinja
			link = "com.cgmed.survivalninja";
			String txt = "Do you want to try this amazing and Challenging Game for free.";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.catch_eggs);
			break;
		case 2 ://SurvivalNinja 1
			link = "com.cgmed.survivalninja";
			txt  = "Do you want to try this amazing and Challenging Game for free.";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.catch_eggs);
			break;
		case 3 ://Speed Booster
			link = "com.cgmed.speedbooster";
			txt  = "keep your phone fast and clean in your daily activities.";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.changer);
			break;

		case 4 ://Lock Screen Slider
			link = "com.cgmed.lockscreenslider";
			txt  = "change your screen lock system to the best slider screen lock";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.bettery);
			break;

		case 5 ://Cat Zipper Lockscreen
			link = "com.cgmed.cat.zipper.lockscreen";
			txt  = "set the bautiful kitty cat in your screenlock";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.sketch);
			break;

		case 6 ://SurvivalNinja 2
			link = "com.cgmed.survivalninja";
			txt  = "Do you want to try this amazing and Challenging Game for free.";
			mainView.setText(txt);
			imageView.setImageResource(R.drawable.catch_eggs);
			break;

		default:
			break;
		}

		Button yes = (Button)dialog.findViewById(R.id.btn_yes);
		yes.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the store page for the chosen package through the market scheme; the
				// dialog stays open behind it.
				intent.setData(Uri.parse("market://details?id="+link));
				startActivity(intent);

			}
		});

		Button no = (Button)dialog.findViewById(R.id.btn_no);
		no.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				// No closes the whole activity, not just the dialog.
				finish();
			}
		});

		dialog.show();
	}
}
