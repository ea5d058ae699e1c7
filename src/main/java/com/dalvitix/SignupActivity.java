package com.dalvitix;

import android.widget.EditText;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.API;

import org.json.JSONException;
import org.json.JSONObject;

/** Makes an account on the server and logs in with it. */
public class SignupActivity extends AccountActivity {
	int title() {
		return R.string.lbl_sign_up;
	}

	String url() {
		return API.API_SIGNUP;
	}

	EditText[] fields() {
		// Name, email and password are posted. Success logs in at once with the returned userid.
		return new EditText[]{edt_name, edt_email, edt_password};
	}

	void onSuccess(JSONObject result) throws JSONException {
		login(result);
	}
}
