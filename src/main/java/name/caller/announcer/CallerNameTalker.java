/*
 * Settings screen with two checkboxes. Each box is shown from, and saved to, a boolean in the
 * default shared preferences under its own key, so the choices outlive the screen.
 */
package name.caller.announcer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cgmed.name.announcer.R;

public class CallerNameTalker extends Activity {

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		bindCheckBox(R.id.chkSmsName, "sms_name_status");
		bindCheckBox(R.id.chkReadSms, "read_sms_status");
	}

	private void bindCheckBox(int id, final String key) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// An unset key reads as false, so both boxes start unticked on first use.
		checkBox.setChecked(preferences.getBoolean(key, false));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so a settings screen opened right after sees the
				// new value.
				preferences.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
