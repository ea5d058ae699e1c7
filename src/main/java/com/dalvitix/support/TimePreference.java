/*
 * Stores a daily notification time that the user picks in a TimePicker dialog. Opening the dialog
 * parses the persisted "hh:mm aa" text and sets the picker from it. Confirming formats the picked
 * hour and minute back into that text and passes it to save. save writes the text, the hour and
 * minute ints and the summary together. The initial value also goes through save, so the ints
 * exist before the dialog is ever opened.
 */
package com.dalvitix.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.dalvitix.receiver.NotificationMeasurement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The notification time of the settings screen. It keeps the time as "hh:mm aa" under its key and
 * the hour and minute under Utils.NOTIFY_HOUR and Utils.NOTIFY_MIN, which the receivers read.
 */
public class TimePreference extends DialogPreference {
	static final SimpleDateFormat FORMAT = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
	TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		// With nothing persisted yet, "10:00 AM" parses to hour 10, minute 0.
		Calendar cal = time(getPersistedString("10:00 AM"));
		picker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(cal.get(Calendar.MINUTE));
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			Calendar cal = Calendar.getInstance();
			// The picker's hour is on a 24-hour clock, so 14 and 5 are formatted as "02:05 PM".
			cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
			cal.set(Calendar.MINUTE, picker.getCurrentMinute());
			save(FORMAT.format(cal.getTime()));
			// The daily reminder moves to the new time, as after a reboot.
			new NotificationMeasurement().onReceive(getContext(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When there is no stored value, the default comes from onGetDefaultValue, which is the
		// XML attribute string.
		save(restorePersistedValue ? getPersistedString("10:00 AM") : (String) defaultValue);
	}

	void save(String value) {
		// For example, "02:05 PM" is stored as hour 14 and minute 5.
		Calendar cal = time(value);
		getSharedPreferences().edit().putInt(Utils.NOTIFY_HOUR, cal.get(Calendar.HOUR_OF_DAY))
				.putInt(Utils.NOTIFY_MIN, cal.get(Calendar.MINUTE)).commit();
		persistString(value);
		setSummary(value);
	}

	static Calendar time(String value) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(FORMAT.parse(value));
		} catch (ParseException e) {
			// After a failed parse, cal keeps the current time, so the caller reads the present
			// hour and minute.
			LogUtils.e("time " + value);
		}
		return cal;
	}
}
