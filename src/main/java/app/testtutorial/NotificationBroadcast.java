package app.testtutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver whose onReceive ignores every broadcast.
 */
public class NotificationBroadcast extends BroadcastReceiver {

	public NotificationBroadcast() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Tên lớp, dùng để tạo ComponentName khi đăng ký nút media
	 */
	public String ComponentName() {
		return getClass().getName();
	}
}
