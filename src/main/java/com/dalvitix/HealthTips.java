package com.dalvitix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;

/** One health tip, given as the extra "text". */
public class HealthTips extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.lbl_health_tips);
		setSupportActionBar(toolbar);
		((TextView) findViewById(R.id.txt_text)).setText(getIntent().getStringExtra("text"));
	}
}
