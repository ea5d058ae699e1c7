/*
 * Lists the health tips from a string-array resource and opens HealthTips with the tapped tip's
 * text as the extra "text".
 */
package com.dalvitix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.Utils;

/** The health tips; a tip opens on its own. */
public class TipsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Utils.toolbar(this, R.string.lbl_health_tips);
		// Final so that the listener can use it. Row positions index this same array, so the text
		// passed on is exactly the row that was tapped.
		final String[] tips = getResources().getStringArray(R.array.lbl_health_tips);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tips));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(TipsActivity.this, HealthTips.class).putExtra("text", tips[position]));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Resets the background of MainActivity's static info icon before the default Back
		// handling closes this screen.
		MainActivity.img_info.setBackgroundColor(Color.TRANSPARENT);
		super.onBackPressed();
	}
}
