/*
 * Receives broadcasts and only calls CheckInternet.isNetworkAvailable with the given context,
 * ignoring its result.
 */
package telvadex.babysleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.utils.CheckInternet;

public class MyConnectivityManager extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CheckInternet.isNetworkAvailable(context);
	}
}
