/*
 * Robolectric tests of MainActivity. Clicking the status text toggles the saved announcer flag and
 * starts or stops CallDetectService. The screen rereads that flag when resumed. Pressing back
 * shows a dialog whose buttons either open a market-scheme link or finish the activity.
 */
package name.caller.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cgmed.name.announcer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Built from the application context, so it is the same default preferences file that the
	 * activity's saved flag lands in.
	 */
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void switchSavesStatusAndStartsOrStopsService() {
		// Set before setup, so the activity shows ON when it first reads the flag.
		preferences.edit().putBoolean("called_name_status", true).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		TextView status = activity.findViewById(R.id.txtStatus);
		assertNotNull(((TextView) activity.findViewById(R.id.txtLogo)).getTypeface());
		assertEquals("ON", status.getText().toString());

		status.performClick();
		assertEquals("OFF", status.getText().toString());
		assertEquals(false, preferences.getBoolean("called_name_status", true));
		// Turning the announcer off must stop the service, and the shadow records that stop intent
		// for this check.
		assertEquals(CallDetectService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		status.performClick();
		assertEquals("ON", status.getText().toString());
		assertEquals(true, preferences.getBoolean("called_name_status", false));
		assertEquals(CallDetectService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		preferences.edit().putBoolean("called_name_status", false).commit();
		// Pausing and resuming without touching the label shows that the screen reloads the flag
		// on resume, turning the label to OFF.
		controller.pause().resume();
		assertEquals("OFF", status.getText().toString());
	}

	@Test
	public void backOffersPromotedAppThenYesOpensMarketAndNoCloses() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.txt_dia)).getText().length() > 0);
		assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());

		dialog.findViewById(R.id.btn_yes).performClick();
		// Only the scheme and the start of the package id are checked, not the full link.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.cgmed."));
		dialog.findViewById(R.id.btn_no).performClick();
		// The no button must leave the activity finishing.
		assertTrue(activity.isFinishing());
	}
}
