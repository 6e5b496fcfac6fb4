/*
 * Robolectric tests of the announcer end to end. Each test first switches the announcer on through
 * MainActivity, which starts CallDetectService and with it the static speech engine. The tests
 * then fake contact lookups, ringing calls and SMS broadcasts, and check the list of texts
 * recorded by the engine's shadow. Settings change only through clicks on freshly opened settings
 * screens.
 */
package name.caller.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.cgmed.name.announcer.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

	// SMS-DELIVER from +31641600986: "How are you?"
	static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
	// the same sender's deliver header with a concatenation UDH, UCS-2 text follows
	static final String PART = "07911326040000F0440B911346610089F6000820806291731408";
	Application app = RuntimeEnvironment.getApplication();
	MainActivity main;
	ServiceController<CallDetectService> service;

	@Before
	public void switchAnnouncerOn() {
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.txtStatus).performClick();
		// The service is built from the intent MainActivity started, and its start command runs
		// CallHelper.start.
		service = Robolectric.buildService(CallDetectService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
	}

	void contact(String number, String name) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME));
		// A null name gives an empty cursor, so the lookup finds no contact and the number is
		// spoken instead.
		cursor.setResults(name == null ? new Object[0][] : new Object[][] { { 1, number, name } });
		shadowOf(app.getContentResolver()).setCursor(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), cursor);
	}

	List<String> spoken() {
		return shadowOf(CallHelper.tts).getSpokenTextList();
	}

	void ring(String number) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
	}

	CallerNameTalker openSettings() {
		main.findViewById(R.id.btnSettings).performClick();
		return Robolectric.buildActivity(CallerNameTalker.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	void receiveSms(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper lets the broadcast receiver run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent sms() {
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { HexFormat.of().parseHex(PDU) });
	}

	byte[] part(int number, String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
		// The first formatted byte is the text length plus six, and the second is the part number;
		// for example, "Long message, " is 14 characters, 28 UTF-16 bytes, giving 0x22.
		return HexFormat.of().parseHex(PART + String.format("%02X0500030702%02X", data.length + 6, number) + HexFormat.of().formatHex(data));
	}

	@Test
	public void ringSpeaksContactNameOrNumberUntilServiceStops() {
		contact("5551234", "Alice");
		contact("5559876", null);
		ring("5551234");
		assertEquals(Arrays.asList("Alice"), spoken());
		ring("5559876");
		assertEquals(Arrays.asList("Alice", "5559876"), spoken());

		// Destroying the service unregisters the call listener, so the later ring adds nothing.
		service.destroy();
		ring("5551234");
		assertEquals(2, spoken().size());
	}

	@Test
	public void settingsScreenSavesEachBox() {
		openSettings().findViewById(R.id.chkSmsName).performClick();
		CheckBox readSms = openSettings().findViewById(R.id.chkReadSms);
		// Each openSettings builds a new activity, so the box ticked on the first screen shows as
		// ticked here only because it was saved to preferences.
		assertTrue(((CheckBox) readSms.getRootView().findViewById(R.id.chkSmsName)).isChecked());
		readSms.performClick();
		assertTrue(((CheckBox) openSettings().findViewById(R.id.chkReadSms)).isChecked());
	}

	@Test
	public void smsAnnouncesSenderThenBodyWhenTicked() {
		receiveSms(sms());
		assertEquals(0, spoken().size());

		openSettings().findViewById(R.id.chkSmsName).performClick();
		contact("+31641600986", null);
		receiveSms(sms());
		// An SMS intent with no pdus extra must speak nothing, as the single expected entry shows.
		receiveSms(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		// The expected texts keep two spaces after the prefix, so the spoken wording must match
		// exactly.
		assertEquals(Arrays.asList("New Message Received From  +31641600986"), spoken());

		openSettings().findViewById(R.id.chkReadSms).performClick();
		contact("+31641600986", "Bob");
		receiveSms(sms());
		assertEquals(Arrays.asList("New Message Received From  +31641600986", "New Message Received From  Bob",
				"Message say  How are you?"), spoken());

		receiveSms(sms().putExtra("pdus", new Object[] { part(1, "Long message, "), part(2, "in two parts") }));
		// Index four is the body, after the sender announcement at index three; both parts must be
		// joined in order into one body.
		assertEquals("Message say  Long message, in two parts", spoken().get(4));

		// This test passes only if handling an SMS with no speech engine throws nothing.
		CallHelper.tts = null; // a new process, the announcer not switched on
		receiveSms(sms());
	}
}
