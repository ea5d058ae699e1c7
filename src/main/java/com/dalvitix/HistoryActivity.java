/*
 * Shows the user's heart-rate history as a smoothed line chart above a list of months. onCreate
 * reads every stored month from DatabaseHandler and collects each month's readings in order into
 * hlist. It turns them into chart entries with blank x labels and styles the chart so only the
 * line and its points show. With no readings the chart is hidden, a text view is shown instead and
 * the list gets no adapter. Leaving by the home button or by back resets the background of
 * MainActivity's static img_history view.
 */
package com.dalvitix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.heartbeat.monitorpro.R;
import com.dalvitix.adapter.HistoryAdapter;
import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;
import com.dalvitix.database.Heart_Rate_Month;
import com.dalvitix.support.ConnectiveCheckingActivity;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity{
    LineChart lineChart;
    /**
     * Static reference to the current instance, assigned in onCreate.
     */
    public static HistoryActivity HistoryActivity;
    Typeface tf;
    ListView history_list;
    TextView text;
    HistoryAdapter adapter;
    Utils util;
    DatabaseHandler db;
    List<Heart_Rate> hValues;
    List<Heart_Rate_Month> hbMonth, hMonth;
    LineDataSet dataset;
    ArrayList<String> labels;
    ArrayList<Entry> entries;
    /**
     * Holds each reading as a string with an "f" suffix; the suffix is stripped again before
     * parsing, so every item must be an integer followed by "f".
     */
    ArrayList<String> hlist = new ArrayList<>();
    ConnectiveCheckingActivity con;
    int n = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        util = new Utils(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        con = new ConnectiveCheckingActivity(this);
        util.Analytics(getResources().getString(R.string.lbl_history));
        HistoryActivity=this;
        tf= Typeface.createFromAsset(this.getAssets(), "Raleway-Regular.ttf");
        db=new DatabaseHandler(this);
        text= (TextView) findViewById(android.support.design.R.id.text);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.lbl_history));
        history_list=(ListView)findViewById(R.id.history_list);
        n=0;lineChart=(LineChart)findViewById(R.id.chart);
         entries=new ArrayList<>();
         labels = new ArrayList<>();

        // The months drive the readings query below, which passes 0 as its first argument for
        // every month.
        hbMonth =db.getHeartBeatMonth();
        for (Heart_Rate_Month hr: hbMonth) {
            List<Heart_Rate> hb =db.getHeartBeat(0,hr.getMonth(),hr.getYear());
            for (Heart_Rate rate: hb) {
                hlist.add(rate.getHeart_beat()+"f");
            }
        }

        // A single reading gets a zero point at x 0 placed before it, so the chart still has two
        // points to join; for one reading of 72 the entries become 0 at x 0 and 72 at x 1.
        if(hlist.size()==1)
        {
            int beat=Integer.parseInt(hlist.get(0).replace("f",""));
            entries.add(new Entry(0f, 0));
            labels.add("");
            entries.add(new Entry(beat, 1));
            labels.add("");

        }
        else if(hlist.size()>1) {
        // Reading i becomes an entry at x index i, so points keep the order in which the month and
        // reading queries returned them.
        for (int i=0;i<hlist.size();i++) {
                int beat=Integer.parseInt(hlist.get(i).replace("f",""));
                entries.add(new Entry(beat, i));
                // LineData pairs the labels with the entries by index, so one blank label is added
                // per entry to keep both lists the same length.
                labels.add("");
            }
        }
        LogUtils.i(hlist.size() + " size " + entries.size());
        lineChart.setDescription("");
        lineChart.getLegend().setEnabled(false);
        lineChart.getXAxis().setDrawGridLines(false);
        text.setTypeface(tf);
          dataset = new LineDataSet(entries, "");
        dataset.setLabel("");
        // A text size of 0 here and the transparent value color below both keep the numeric values
        // off the points.
        dataset.setValueTextSize(0f);
        LineData data = new LineData(labels, dataset);
        dataset.setColor(Color.parseColor("#03a9f4"));
        dataset.setCircleColor(Color.BLACK);
        dataset.setLineWidth(2f);
        dataset.setCircleSize(3f);
        dataset.setLabel("");
        dataset.setValueTextColor(Color.TRANSPARENT);
        dataset.setHighLightColor(Color.rgb(244, 117, 117));
        dataset.setDrawCubic(true);

        lineChart.getAxisLeft().setSpaceTop(10f);
        lineChart.getAxisLeft().setSpaceBottom(10f);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setData(data);

        // The month list gets its adapter only when at least one reading exists; otherwise the
        // list stays empty.
        if (hlist.size()>0)
        {
            lineChart.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);

            adapter=new HistoryAdapter(this, hbMonth);
            history_list.setAdapter(adapter);
        }
        else
        {
            lineChart.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }

            lineChart.animateX(2000);
            n=1;


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
       @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // Sets MainActivity's static img_history background to transparent before closing;
            // onBackPressed does the same, so both ways out leave it reset.
            MainActivity. img_history.setBackgroundColor(Color.TRANSPARENT);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        MainActivity. img_history.setBackgroundColor(Color.TRANSPARENT);
        super.onBackPressed();
    }
}
