/*
 * Shows a grid of other apps built from three resource arrays of names, links and icons, and opens
 * the tapped app's link with an ACTION_VIEW intent.
 */
package com.dalvitix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.Utils;
import com.dalvitix.adapter.GalleryAdapter;

/** More apps: a tap opens that app's link. */
public class GalleryActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		Utils.toolbar(this, R.string.lbl_more);
		// Final so that the click listener can index it. Grid position i opens links[i], so the
		// three arrays must keep the same order and length.
		final String[] links = getResources().getStringArray(R.array.app_links);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new GalleryAdapter(this, getResources().getStringArray(R.array.app_names), links,
				getResources().getIntArray(R.array.appicon)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
			}
		});
	}
}
