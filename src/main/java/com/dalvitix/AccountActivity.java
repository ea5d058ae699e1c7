package com.dalvitix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.ConnectiveCheckingActivity;
import com.dalvitix.support.DialogUtils;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The form of sign up, log in and edit: the fields that a screen shows must all be filled before
 * they are posted to its server address. The server answers {"success":"1",...} or a message.
 */
public abstract class AccountActivity extends AppCompatActivity {
	Utils util;
	ConnectiveCheckingActivity con;
	EditText edt_name, edt_email, edt_password;

	/** The title, the server address and the fields that this screen posts. */
	abstract int title();

	abstract String url();

	abstract EditText[] fields();

	/** Called on the main thread with the server's answer of success. */
	abstract void onSuccess(JSONObject result) throws JSONException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		util = new Utils(this);
		con = new ConnectiveCheckingActivity(this);
		Utils.toolbar(this, title());
		util.Analytics(getString(title()));
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_email = (EditText) findViewById(R.id.edt_email);
		edt_password = (EditText) findViewById(R.id.edt_password);
		// The shared layout holds all three fields. Hide every one, then show only this screen's
		// fields.
		for (EditText field : new EditText[]{edt_name, edt_email, edt_password}) {
			field.setVisibility(View.GONE);
		}
		for (EditText field : fields()) {
			field.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Stops at the first empty field and posts nothing. The userid is posted only while one is
	 * stored.
	 */
	void submit() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (EditText field : fields()) {
			// The value is trimmed, so a field of only spaces counts as empty.
			String value = field.getText().toString().trim();
			if (value.isEmpty()) {
				Utils.SnackBar(this, getString(R.string.lbl_empty), false);
				return;
			}
			// Each field posts under its id less "edt_": name, email, password.
			form.add(getResources().getResourceEntryName(field.getId()).substring(4), value);
		}
		if (!util.getString(Utils.USER_ID).isEmpty()) {
			form.add("userid", util.getString(Utils.USER_ID));
		}
		// Connectivity is checked after the fields, so an empty field is reported first.
		if (!con.getConnection()) {
			Utils.SnackBar(this, getString(R.string.no_internet), true);
			return;
		}
		DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG, this, getString(R.string.please_wait));
		Request request = new Request.Builder().url(url()).post(form.build()).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG, AccountActivity.this);
				LogUtils.d("account failure response", request + " " + e.getMessage());
				Utils.SnackBar(AccountActivity.this, getString(R.string.no_internet), true);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on OkHttp's thread. Parsing and onSuccess run on the main
				// thread because they touch views.
				final String result = response.body().string().trim();
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG, AccountActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jobj = new JSONObject(result);
							// Only the string "1" counts as success. A missing key gives "", so
							// the server's message is shown.
							if ("1".equals(jobj.optString("success"))) {
								onSuccess(jobj);
							} else {
								Utils.SnackBar(AccountActivity.this, jobj.optString("message"), true);
							}
						} catch (JSONException e) {
							// A body that is not JSON is reported with the no-internet message.
							Utils.SnackBar(AccountActivity.this, getString(R.string.no_internet), true);
						}
					}
				});
			}
		});
	}

	/** Stores the new login and opens the main screen, which then downloads the user's readings. */
	void login(JSONObject result) throws JSONException {
		// getString throws when "userid" is absent, so no flag is set without an id.
		util.setString(Utils.USER_ID, result.getString("userid"));
		util.setBoolean(Utils.IS_LOGIN, true);
		util.setBoolean(Utils.FIRST_LOGIN, true);
		// The launcher is finished too, so Back from the main screen does not return to it.
		if (ChoiceActivity.ChoiceActivity != null) {
			ChoiceActivity.ChoiceActivity.finish();
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
