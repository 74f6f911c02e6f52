package app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MyEffect {

	/**
	 * Hiệu ứng khi bấm: mờ đi rồi sáng lại
	 */
	public static void playClickedEffect(View v) {
		AlphaAnimation effect = new AlphaAnimation(1f, 0.4f);
		effect.setDuration(100);
		effect.setRepeatCount(1);
		effect.setRepeatMode(Animation.REVERSE);
		v.startAnimation(effect);
	}
}
