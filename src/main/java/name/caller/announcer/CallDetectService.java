/*
 * Android service that, once started, creates a CallHelper and starts it, and stops that helper
 * when destroyed; onBind returns null, so it cannot be bound.
 */
package name.caller.announcer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallDetectService extends Service {

	private CallHelper callHelper;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		callHelper = new CallHelper(this);
		callHelper.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callHelper.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
