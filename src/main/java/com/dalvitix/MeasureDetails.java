package com.dalvitix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.Utils;
import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;

/**
 * One reading, given by the extra "id". Delete removes a reading never sent, and marks a sent one
 * "2" so that the next start asks the server to delete it. Both Back and delete return to the
 * history, which ListAdapter finished.
 */
public class MeasureDetails extends AppCompatActivity {
	DatabaseHandler db;
	Heart_Rate rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Utils.toolbar(this, R.string.lbl_history);
		db = new DatabaseHandler(this);
		// The id must name a stored row, because getBeat returns null otherwise.
		rate = db.getBeat(getIntent().getStringExtra("id"));
		((TextView) findViewById(R.id.txt_rate)).setText(rate.heart_beat);
		((TextView) findViewById(R.id.txt_details)).setText(getString(R.string.lbl_details, rate.date, rate.time,
				rate.type.replace("\n", " "), rate.feel, rate.note));
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "0" row never reached the server and goes at once. Others stay hidden until
				// the server confirms.
				if ("0".equals(rate.status)) {
					db.deleterow(rate.id);
				} else {
					db.updatetable(rate.id, "2");
				}
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A fresh history is opened, because ListAdapter finished the old one. It shows the
		// change.
		startActivity(new Intent(this, HistoryActivity.class));
		finish();
	}
}
