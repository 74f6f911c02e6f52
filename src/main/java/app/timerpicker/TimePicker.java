/*
 * Shows a horizontal row of three NumberPickers for hours (0 to 23), minutes (0 to 59) and seconds
 * (0 to 59). They are added in that order, so they appear left to right. setCurrentTime writes all
 * three wheels and the three getters read them back. MyTimePickerDialog fills the row before
 * showing it and reads it when OK is pressed.
 */
package app.timerpicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Chọn giờ, phút, giây cho hẹn giờ tắt nhạc
 */
public class TimePicker extends LinearLayout {
	NumberPicker hourPicker, minutePicker, secondPicker;

	public TimePicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		hourPicker = addPicker(context, 23);
		minutePicker = addPicker(context, 59);
		secondPicker = addPicker(context, 59);
	}

	/**
	 * Every wheel starts at 0, and only its upper bound changes, so for example 59 gives 60
	 * choices.
	 */
	NumberPicker addPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		addView(picker);
		return picker;
	}

	public void setCurrentTime(int hour, int minute, int second) {
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
		secondPicker.setValue(second);
	}

	public int getCurrentHour() {
		return hourPicker.getValue();
	}

	public int getCurrentMinute() {
		return minutePicker.getValue();
	}

	public int getCurrentSecond() {
		return secondPicker.getValue();
	}
}
