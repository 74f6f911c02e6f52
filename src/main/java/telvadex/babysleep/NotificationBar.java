package telvadex.babysleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver whose onReceive ignores every broadcast.
 */
public class NotificationBar extends BroadcastReceiver {

	public NotificationBar() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
