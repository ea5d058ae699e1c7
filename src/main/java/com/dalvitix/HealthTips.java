/*
 * Shows one health tip in the shared text layout, taking its text from the intent extra "text"
 * that TipsActivity supplies.
 */
package com.dalvitix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.Utils;

/** One health tip, given as the extra "text". */
public class HealthTips extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		Utils.toolbar(this, R.string.lbl_health_tips);
		((TextView) findViewById(R.id.txt_text)).setText(getIntent().getStringExtra("text"));
	}
}
