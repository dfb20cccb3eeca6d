/*
 * Each start hands the heartbeat call to a new thread, so onStartCommand returns at once on the
 * main thread.
 */
package vv.tool.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vv.ppview.PpviewClientInterface;

/**
 * Started by PollingUtils' alarm; each start sends the push client's heartbeat, which keeps the
 * push connection alive.
 */
public class PollingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PpviewClientInterface.getInstance().push_TouchHb();
			}
		}).start();
		// Not sticky: if the process dies, the service is not restarted with a null intent; the
		// next alarm starts it again.
		return START_NOT_STICKY;
	}
}
