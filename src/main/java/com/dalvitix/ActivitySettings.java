package com.dalvitix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.heartbeat.monitorpro.R;

/** Health-tip notifications, sound while measuring, and the notification time. */
public class ActivitySettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference screen is built from R.xml.adjust.
		addPreferencesFromResource(R.xml.adjust);
	}
}
