/*
 * Builds one expandable row per month summary, showing the month, the year and the rounded
 * average. Each row also holds a nested, non-scrolling list of that month's readings, fetched from
 * DatabaseHandler while the row is built. Tapping the row header toggles the nested list and the
 * arrow checkbox together, and checking the arrow on its own also shows or hides the list. The
 * nested adapter is kept in a static field as well.
 */
package com.dalvitix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;
import com.dalvitix.database.Heart_Rate_Month;
import com.dalvitix.support.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<Heart_Rate_Month> data = new ArrayList<>();
    Typeface tf;
    DatabaseHandler db;
    Context context;
    /**
     * Overwritten on every getView call, so it holds the adapter of whichever row was built last,
     * not that of any particular month.
     */
    public static ListAdapter adapter;

    public HistoryAdapter(Context context, List<Heart_Rate_Month> month_list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data = month_list;
        db = new DatabaseHandler(context);
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");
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
        View view = mInflater.inflate(R.layout.history_list, null);
        TextView heart_month = (TextView) view.findViewById(R.id.heart_month);
        TextView heart_avg = (TextView) view.findViewById(R.id.heart_avg);
        final CheckBox img_arrow = (CheckBox) view.findViewById(R.id.img_arrow);
        final NonScrollListView list_values = (NonScrollListView) view.findViewById(R.id.list_values);
        LinearLayout view_layout = (LinearLayout) view.findViewById(R.id.view_layout);
        // A database query runs each time a row is built, with 0 as the first argument and this
        // summary's month and year as filters.
        List<Heart_Rate> readings = db.getHeartBeat(0, data.get(position).month, data.get(position).year);
        adapter = new ListAdapter(context, readings);
        list_values.setAdapter(adapter);
        heart_month.setText(data.get(position).month + " " + data.get(position).year);
        // avg is stored as text, so it is parsed and then rounded half up; for example "72.5"
        // shows as 73. A value that is not numeric throws NumberFormatException here.
        heart_avg.setText(context.getString(R.string.lbl_avg) + ": " + Math.round(Double.parseDouble(data.get(position).avg)));

        heart_month.setTypeface(tf);
        heart_avg.setTypeface(tf);

        view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A header click flips visibility and sets the arrow to match. When the state
                // changes, setChecked also fires the arrow listener below, which sets the same
                // visibility again, so the two stay in agreement.
                if (list_values.getVisibility() == View.VISIBLE) {
                    list_values.setVisibility(View.GONE);
                    img_arrow.setChecked(false);
                } else {
                    list_values.setVisibility(View.VISIBLE);
                    img_arrow.setChecked(true);
                }

            }
        });
        img_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    list_values.setVisibility(View.VISIBLE);
                } else {
                    list_values.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }
}
