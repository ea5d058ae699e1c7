/*
 * Logs in by posting the email and password through AccountActivity to the login address. A
 * success answer goes to login, which stores the user id and opens MainActivity.
 */
package com.dalvitix;

import android.widget.EditText;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.API;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in with an account of the server. */
public class LoginActivity extends AccountActivity {
	int title() {
		return R.string.lbl_login;
	}

	String url() {
		return API.API_LOGIN;
	}

	EditText[] fields() {
		return new EditText[]{edt_email, edt_password};
	}

	void onSuccess(JSONObject result) throws JSONException {
		login(result);
	}
}
