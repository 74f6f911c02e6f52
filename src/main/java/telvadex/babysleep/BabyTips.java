/*
 * Shows the tips page with the toolbar title "Baby Tips". It shares the static
 * MainActivity.isAppGoBackground flag with the app's other screens to decide whether the user has
 * left the app. Pausing sets the flag and checks it again 200 ms later. Only if no screen has
 * cleared it by then is the notification created and resumeFromBackground set.
 */
package telvadex.babysleep;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import app.models.GlobalVariable;

/**
 * Trang mẹo giúp bé ngủ ngon
 */
public class BabyTips extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // xoa handler activity cu
        NotifyActivityHandler.h
                .removeCallbacks(NotifyActivityHandler.threadGiaodienCountdown);
        MainActivity.cancelNotification(getApplicationContext());
        MainActivity.isAppGoBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If another screen of the app resumes within the 200 ms window, its resume clears this
        // flag, so no notification is posted.
        MainActivity.isAppGoBackground = true;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (MainActivity.isAppGoBackground) {
                    MainActivity.createNotification();
                    GlobalVariable.resumeFromBackground = true;
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Handler h = new Handler();
        // After 200 ms, clears the flag and removes any notification, so going back to an earlier
        // screen is not left looking like the app went to the background.
        h.postDelayed(new Runnable() {
            public void run() {
                MainActivity.isAppGoBackground = false;
                MainActivity.cancelNotification(BabyTips.this
                        .getApplicationContext());
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_tips);
        MainActivity.isAppGoBackground = false;

        TextView title = (TextView) findViewById(R.id.toolbarchung_text);
        title.setText("Baby Tips");
    }
}
