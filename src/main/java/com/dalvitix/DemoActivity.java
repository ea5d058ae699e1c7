/*
 * Shows an auto-scrolling pager of intro pages with a circle indicator, then sends the user on to
 * another screen. onCreate sets up the pager and indicator first. A logged-in user is then sent
 * straight to MainActivity. The skip button also goes to MainActivity, after closing
 * ChoiceActivity if it is open. The join button just closes this screen, and alert offers a choice
 * between the sign-up and login screens.
 */
package com.dalvitix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.heartbeat.monitorpro.R;
import com.dalvitix.adapter.TestFragmentAdapter;
import com.dalvitix.support.AutoScrollViewPager;
import com.dalvitix.support.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class DemoActivity extends AppCompatActivity {
    /**
     * Supplies the intro pages; it is created once in onCreate with the support fragment manager.
     */
    TestFragmentAdapter mAdapter;
    AutoScrollViewPager mPager;
    PageIndicator mIndicator;
    int value = 0;
    Utils util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        util = new Utils(this);
        util.Analytics(getResources().getString(R.string.app_name));

        mAdapter = new TestFragmentAdapter(getSupportFragmentManager());

        mPager = (AutoScrollViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Cycling starts as soon as the adapter is attached, and the indicator below is bound to
        // this same pager.
        mPager.startAutoScroll();

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        indicator.setStrokeColor(Color.BLACK);

        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChoiceActivity keeps a static reference to its running instance, which can be
                // null, so it is checked before finish is called on it.
                if (ChoiceActivity.ChoiceActivity != null) {
                    ChoiceActivity.ChoiceActivity.finish();
                }
                startActivity(new Intent(DemoActivity.this, MainActivity.class));
                finish();
            }
        });
        // finish does not return from onCreate, so the rest of the setup below still runs for a
        // logged-in user before the activity closes.
        if (util.getBoolean(Utils.IS_LOGIN)) {
            startActivity(new Intent(DemoActivity.this, MainActivity.class));
            finish();
        }
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (value == mAdapter.getCount()) {
                    handler.postDelayed(this, 2000);
                    value = 0;
                }else {
                    handler.postDelayed(this, 2000);
                    value++;
                }
                mPager.setCurrentItem(value,true);
            }
        };
        findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Each button opens its screen and then finishes this activity, so pressing back from sign-up
     * or login does not return here; the dialog is dismissed last.
     */
    public void alert(){
        new AlertDialog.Builder(DemoActivity.this)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.lbl_sign_up), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(DemoActivity.this,SignupActivity.class));
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.lbl_login), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(DemoActivity.this,LoginActivity.class));
                        finish();
                        dialog.dismiss();
                    }
                }).show();
    }
}
