/*
 * Shows the measuring instructions in the shared text layout under the instruction title.
 */
package com.dalvitix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.Utils;

/** How to measure. */
public class InstructionActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		Utils.toolbar(this, R.string.lbl_instruction);
		((TextView) findViewById(R.id.txt_text)).setText(R.string.lbl_instruction_text);
	}

	@Override
	public void onBackPressed() {
		// Clears the background of MainActivity's static instruction icon before the default Back
		// handling closes this screen.
		MainActivity.img_instruct.setBackgroundColor(Color.TRANSPARENT);
		super.onBackPressed();
	}
}
