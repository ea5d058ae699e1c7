/*
 * Starts the app by storing itself in a static field, asking for a push id, and then either
 * sending a logged-in user on to MainActivity or showing buttons for log in, sign up and the intro
 * pages. After a login succeeds, AccountActivity.login finishes the instance held in the static
 * field, so Back from MainActivity does not land here.
 */
package com.dalvitix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.heartbeat.monitorpro.R;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.io.IOException;

/**
 * The launcher. A logged-in user goes on to MainActivity; anyone else may log in, sign up or see
 * the intro pages.
 */
public class ChoiceActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Set on each onCreate. AccountActivity.login reads it to close this screen once a login
	 * succeeds.
	 */
	public static ChoiceActivity ChoiceActivity;
	static final String SENDER_ID = "heartbeat-monitor";
	Utils util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChoiceActivity = this;
		util = new Utils(this);
		util.Analytics(getString(R.string.app_name));
		// Runs before the login check, so a user who is already logged in but has no push id still
		// gets one.
		registerPush();
		if (util.getBoolean(Utils.IS_LOGIN)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_choice);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_signup).setOnClickListener(this);
		findViewById(R.id.btn_intro).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.btn_signup:
				startActivity(new Intent(this, SignupActivity.class));
				break;
			case R.id.btn_intro:
				startActivity(new Intent(this, DemoActivity.class));
				break;
		}
	}

	/** Gets the push id once, off the main thread, for MainActivity.UpdateGcm to send. */
	void registerPush() {
		// A stored id means registration already happened, so only an empty id leads to a new
		// registration.
		if (!util.getString(Utils.GCM_ID).isEmpty()) {
			return;
		}
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The id is stored from the worker thread once register returns.
					util.setString(Utils.GCM_ID, gcm.register(SENDER_ID));
				} catch (IOException e) {
					LogUtils.e("gcm " + e.getMessage());
				}
			}
		}).start();
	}
}
