/*
 * Renders each stored heart-rate reading as a row with its date, feeling label and bpm value, plus
 * a disabled seek bar offset by 30 so the value reads as a position on a scale. Tapping a row
 * opens MeasureDetails with the reading's id and finishes the history screen through a static
 * reference held by HistoryActivity. Rows are inflated fresh on each call, and both fonts are
 * created once in the constructor.
 */
package com.dalvitix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.HistoryActivity;
import com.dalvitix.MeasureDetails;
import com.dalvitix.database.Heart_Rate;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    public List<Heart_Rate> data = new ArrayList<>();
    Typeface tf, tf1;
    Context context;

    public ListAdapter(Context context, List<Heart_Rate> beat_list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data = beat_list;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");
        tf1 = Typeface.createFromAsset(context.getAssets(), "AndroidClockMono-Light.ttf");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_values, null);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_feel = (TextView) view.findViewById(R.id.txt_feel);
        TextView hear_beat = (TextView) view.findViewById(R.id.hear_beat);
        LinearLayout result_layout = (LinearLayout) view.findViewById(R.id.result_layout);
        SeekBar seek_Bar = (SeekBar) view.findViewById(R.id.seek_Bar);

        txt_date.setText(data.get(position).date);
        // Line breaks in the stored type label are replaced with spaces so the label reads as one
        // line.
        txt_feel.setText(data.get(position).type.replace("\n", " "));
        hear_beat.setText(data.get(position).heart_beat);
        txt_date.setTypeface(tf1);
        txt_feel.setTypeface(tf);
        hear_beat.setTypeface(tf1);
        // heart_beat is stored as text, so it is parsed first; for example 72 bpm gives progress
        // 42. A value below 30 gives a negative progress, which the progress bar clamps to its
        // minimum of 0, and non-numeric text throws NumberFormatException.
        seek_Bar.setProgress(Integer.parseInt(data.get(position).heart_beat) - 30);
        // Disabled so the bar only displays the value and cannot be dragged.
        seek_Bar.setEnabled(false);
        result_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MeasureDetails.class).putExtra("id", data.get(position).id));
                HistoryActivity.HistoryActivity.finish();
            }
        });
        return view;
    }
}
