package com.dalvitix.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;

import com.heartbeat.monitorpro.R;

/**
 * The app's preferences, kept in the default SharedPreferences so that the settings screen and
 * the code read the same values.
 */
public class Utils {
	public static final String IS_LOGIN = "is_login";
	public static final String FIRST_LOGIN = "first_login";
	public static final String USER_ID = "user_id";
	public static final String GCM_ID = "gcm_id";
	public static final String IS_RATE = "is_rate";
	public static final String HEALTH_NOTIFY = "health_notify";
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String NOTIFY_TIME = "notify_time";
	public static final String NOTIFY_HOUR = "notify_hour";
	public static final String NOTIFY_MIN = "notify_min";

	SharedPreferences sp;

	public Utils(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key) {
		// Keys that are missing read as "", false or 0, never as null.
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		// commit writes at once, so a read straight after it sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void removePref() {
		// This clears every preference, including the notification time and the rating flag, not
		// only the login.
		sp.edit().clear().commit();
	}

	/** The device id, or the Android id where the phone state may not be read; never null. */
	public String getImei(Context context) {
		String id = null;
		try {
			// Without READ_PHONE_STATE this throws SecurityException, and the result may also be
			// null.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			LogUtils.e("imei " + e.getMessage());
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is "" only when both ids are missing.
		return id == null ? "" : id;
	}

	/** Shows a message at the bottom of the activity; may be called from any thread. */
	public static void SnackBar(final Activity activity, final String message, final boolean isLong) {
		// runOnUiThread runs the code at once on the UI thread and posts it from any other thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The activity's content view must already be set.
				Snackbar.make(activity.findViewById(android.R.id.content), message,
						isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
			}
		});
	}

	/** Sets the screen's toolbar, with the given title, as its action bar. */
	public static void toolbar(AppCompatActivity activity, int title) {
		// The layout must contain R.id.toolbar.
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		activity.setSupportActionBar(toolbar);
	}

	/**
	 * This only logs the screen name.
	 */
	public void Analytics(String screen) {
		LogUtils.i("Analytics", screen);
	}
}
