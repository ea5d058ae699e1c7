package com.dalvitix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;

/** How to measure. */
public class InstructionActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.lbl_instruction);
		setSupportActionBar(toolbar);
		((TextView) findViewById(R.id.txt_text)).setText(R.string.lbl_instruction_text);
	}

	@Override
	public void onBackPressed() {
		MainActivity.img_instruct.setBackgroundColor(0);
		super.onBackPressed();
	}
}
