package com.dalvitix;

import android.widget.EditText;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.API;
import com.dalvitix.support.Utils;

import org.json.JSONObject;

/** Changes the logged-in user's name, email and password on the server. */
public class EditActivity extends AccountActivity {
	int title() {
		return R.string.lbl_edit;
	}

	String url() {
		return API.API_EDIT;
	}

	EditText[] fields() {
		// All three fields are posted, and AccountActivity adds the stored userid.
		return new EditText[]{edt_name, edt_email, edt_password};
	}

	/**
	 * Nothing is stored locally; the screen stays open.
	 */
	void onSuccess(JSONObject result) {
		Utils.SnackBar(this, getString(R.string.lbl_updated), false);
	}
}
