package app.timerpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Hộp thoại hẹn giờ: giờ, phút, giây. Chỉ nút OK mới trả giá trị cho listener.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hour, int minute, int second);
	}

	private final OnTimeSetListener mCallback;
	private final TimePicker mTimePicker;

	/**
	 * is24HourView: a timer length is always shown on the 0..23 hour range
	 */
	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hour, int minute,
			int second, boolean is24HourView) {
		super(context);
		mCallback = callBack;
		setTitle("Sleep timer");
		mTimePicker = new TimePicker(context);
		mTimePicker.setCurrentTime(hour, minute, second);
		setView(mTimePicker);
		setButton(BUTTON_POSITIVE, "OK", this);
		setButton(BUTTON_NEGATIVE, "Cancel", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSecond());
		}
	}
}
