package app.cyvirex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import telvadex.babysleep.MainActivity;

/**
 * Dịch vụ bắt sự kiện app bị xóa khỏi danh sách gần đây để hủy thông báo
 */
public class OnClearFromRecentService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ClearFromRecentService", "Service Started");
		// Not sticky: the system does not recreate it after killing the process.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ClearFromRecentService", "Service Destroyed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only; binding is not supported.
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.e("ClearFromRecentService", "END");
		// Runs when the app's task is removed from recents, so the notification goes with it.
		MainActivity.cancelNotification(this.getApplicationContext());
		// Kill service
		stopSelf();
	}

}
