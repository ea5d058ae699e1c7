/*
 * Runs the app's main screen: a drawer menu and a row of five image tabs that either swap a
 * MeasureFragment into the container or start other activities, plus the exit and rating dialogs.
 * On creation it schedules a daily 10:00 broadcast alarm and stores a "kdate" day key. If a
 * connection exists it also downloads saved readings on first login, or pushes pending rows and
 * deletions for a logged-in user. One second later it registers the push id, once camera, storage
 * and phone-state permissions are held. Network work uses OkHttp calls whose callbacks update
 * DatabaseHandler rows through their status values. The MeasureFragment's static player, wake lock
 * and camera are released on pause and destroy.
 */
package com.dalvitix;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;
import com.dalvitix.fragment.MeasureFragment;
import com.dalvitix.receiver.NotificationAlertActivity;
import com.dalvitix.support.API;
import com.dalvitix.support.ConnectiveCheckingActivity;
import com.dalvitix.support.DialogUtils;
import com.dalvitix.support.EventListener;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered as the drawer item listener, the click listener of the five tab images, the
 * EventListener whose sendDataToActivity reloads the measure screen, and the EasyPermissions
 * callback target.
 */
public class MainActivity extends  AppCompatActivity
								   implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,
							   EventListener,EasyPermissions.PermissionCallbacks{
	 /**
	  * Assigned to the current instance in onCreate so other classes can reach it; it is null
	  * until the first onCreate runs, and each newer instance replaces it.
	  */
	 public static com.dalvitix.MainActivity MainActivity;

	/**
	 * Static tab images; onClick and onNavigationItemSelected give exactly one of them the
	 * highlight background and the other four a transparent one.
	 */
	public static ImageView img_instruct,img_info,img_purchase,img_history,img_measure;
	ActionBarDrawerToggle mDrawerToggle;
	Utils util;
	/**
	 * Set by UpdateGcm on each call: the form key and its value depend on whether the user is
	 * logged in, and api is the endpoint that matches that key.
	 */
	String api="",key_id="",uid="",gcm_id;
	ConnectiveCheckingActivity con;
	DatabaseHandler db;
	FrameLayout container;
	DrawerLayout drawer;
	TextView toolbar_title;

	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Request code shared by the permission request in onCreate and the checks in
	 * onRequestPermissionsResult and onActivityResult.
	 */
	private static final int RC_CAMERA_PERM = 123;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

		db=new DatabaseHandler(this);
		con=new ConnectiveCheckingActivity(this);
		util=new Utils(this);
		// With readAgain false, defaults from the adjust XML are applied only the first time, so
		// values the user changed later are kept and the getBoolean below reads a defined value
		// even on first launch.
		PreferenceManager.setDefaultValues(this, R.xml.adjust, false);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean healthNotify = sp.getBoolean(Utils.HEALTH_NOTIFY, true);
		LogUtils.i(""+healthNotify+" health notify "+util.getBoolean(Utils.HEALTH_NOTIFY));
		util.Analytics(getResources().getString(R.string.app_name));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		container=(FrameLayout)findViewById(R.id.container);
		MainActivity=this;
		 drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		 // Invalidating the options menu on each open and close lets the toolbar menu be rebuilt
		 // for the new drawer state.
		 mDrawerToggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,
				R.string.navigation_drawer_close){
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				supportInvalidateOptionsMenu();
			}
		};
		// Below KitKat the single-listener setter is used; from KitKat on, the toggle is added
		// alongside any other drawer listeners.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			drawer.setDrawerListener(mDrawerToggle);
		}else{
			drawer.addDrawerListener(mDrawerToggle);
		}

		// Matches the toolbar icon to the drawer's current state; onPostCreate repeats this once
		// any restored state has been applied.
		mDrawerToggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

		navigationView.setNavigationItemSelectedListener(this);
		img_instruct=(ImageView)findViewById(R.id.img_instruct);
		img_info=(ImageView)findViewById(R.id.img_info);
		img_measure=(ImageView)findViewById(R.id.img_measure);
		img_history=(ImageView)findViewById(R.id.img_history);
		img_purchase=(ImageView)findViewById(R.id.img_purchase);

		img_instruct.setOnClickListener(this);
		img_info.setOnClickListener(this);
		img_measure.setOnClickListener(this);
		img_history.setOnClickListener(this);
		img_purchase.setOnClickListener(this);

		// Logout and edit-profile items are shown only to a logged-in user.
		if(util.getBoolean(Utils.IS_LOGIN)){
			navigationView.getMenu().findItem(R.id.nav_logout).setVisible(true);
			navigationView.getMenu().findItem(R.id.nav_edit).setVisible(true);
		}
		else {
			navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
			navigationView.getMenu().findItem(R.id.nav_edit).setVisible(false);
		}

		// The measure tab starts highlighted because onCreate loads the measure fragment into the
		// container below.
		img_measure.setBackgroundColor(Color.parseColor("#03a9f4"));
		img_info.setBackgroundColor(Color.TRANSPARENT);
		img_history.setBackgroundColor(Color.TRANSPARENT);
		img_instruct.setBackgroundColor(Color.TRANSPARENT);
		img_purchase.setBackgroundColor(Color.TRANSPARENT);

		// The push id update waits one second and runs only with a connection. On Android M and
		// later all three permissions must already be held. Otherwise they are requested together,
		// and the update waits for onRequestPermissionsResult. Below M the permissions come with
		// the install, so the update runs directly.
		Handler handle=new Handler();
		Runnable r=new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			public void run() {
				if(con.getConnection()){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.CAMERA) &&
								EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
								EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
							UpdateGcm();
						} else {
							ActivityCompat.requestPermissions(MainActivity.this,
									new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
									RC_CAMERA_PERM);
						}
					}
					else {
						UpdateGcm();
					}
				}
			}
		};
		handle.postDelayed(r,1000);


        // Start-up sync runs only with a connection. A first login sets the notify and sound
        // preferences on and downloads the user's readings. Otherwise a logged-in user pushes
        // pending rows and pending deletions. A user who is neither gets no network sync here.
        if(con.getConnection()){
			if(util.getBoolean(Utils.FIRST_LOGIN)){
				util.setBoolean(Utils.HEALTH_NOTIFY, true);
				util.setBoolean(Utils.ENABLE_SOUND,true);
				GetUser();
			}
			else if(util.getBoolean(Utils.IS_LOGIN)){
				synctable();
				syncdeletetable();
			}
		}
		get_alarm();


		// The measure fragment loaded here, by the measure tab and by the drawer item gets type
		// "2"; sendDataToActivity loads it with "1" instead.
		Bundle bundle = new Bundle();
		bundle.putString("type", "2");
		Fragment fragment = new MeasureFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();


    }


	/**
	 * Schedules a repeating broadcast to NotificationAlertActivity at 10:00:00 each day and stores
	 * the day key "kdate". Example: at 09:30 the first trigger is 10:00 today. At 10:00:00 or
	 * later, compareTo is not negative, so one day is added and the first trigger is 10:00
	 * tomorrow.
	 */
	public void get_alarm(){
		Calendar cal_now = Calendar.getInstance();
		Calendar cal_alarm = (Calendar) cal_now.clone();
		LogUtils.i(cal_now.get(Calendar.HOUR_OF_DAY)+" getalarm 10 "+cal_now.get(Calendar.HOUR));
		cal_alarm.set(Calendar.HOUR_OF_DAY, 10);
		cal_alarm.set(Calendar.MINUTE, 0);
		cal_alarm.set(Calendar.SECOND, 0);

		if(cal_alarm.compareTo(cal_now) <= 0){
			//Today Set time passed, count to tomorrow
			cal_alarm.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(getBaseContext(), NotificationAlertActivity.class);
		// Request code 2 with the same intent yields the same PendingIntent on every call, so
		// calling setRepeating again on each onCreate replaces the earlier alarm instead of adding
		// a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 2, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , cal_alarm.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY , pendingIntent);
		util.setBoolean("alarm",true);
		try {
			// Formatting now and parsing it back gives the current time cut to the minute, in the
			// same pattern as mdate, which is today at 10:00 AM.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
			String formattedDate = format.format(new Date());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			String formattedDate1 = sdf1.format(new Date());
			Date cdate=format.parse(formattedDate);
			String hdate="";
			Date mdate=format.parse(formattedDate1+" 10:00 AM");
			LogUtils.i(" ",formattedDate1+" hdate "+hdate);
			// A day in kdate runs from 10:00 to 10:00: before 10:00 it names yesterday, from 10:00
			// on it names today. The month is padded to two digits, so month 3 gives "03", and
			// Calendar.add rolls the day back across month and year ends.
			if(cdate.compareTo(mdate)<0){
				// before 10 AM the previous day still counts
				Calendar cal_prev = (Calendar) cal_now.clone();
				cal_prev.add(Calendar.DATE, -1);
				int day=cal_prev.get(Calendar.DATE);
				int month=cal_prev.get(Calendar.MONTH)+1;
				String mnth_str=""+month;
				if(mnth_str.length()<2){
					mnth_str="0"+mnth_str;
				}
				 hdate=""+cal_prev.get(Calendar.YEAR)+"-"+mnth_str+"-"+day;
				 util.setString("kdate",hdate);
			}
			else{
				util.setString("kdate", formattedDate1);
			}
			LogUtils.i(" ",formattedDate1+" kdate "+hdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If a result arrives with the permission request code, all three permissions are checked
		// again, and the push id update runs only when all are held and a connection exists.
		if (requestCode == RC_CAMERA_PERM) {
			if ((EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
					&& (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					&& (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE))) {
				if(con.getConnection()){
					UpdateGcm();
				}
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// The three results follow the order of the array requested in onCreate. UpdateGcm
			// runs only when all three are granted and a connection exists; a partial grant leaves
			// the update to the check at the next start.
			case RC_CAMERA_PERM: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 2
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
							if(con.getConnection()){
								UpdateGcm();
							}
				}
				return;
			}
		}
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes to the drawer toggle so its icon stays correct after
		// rotation or similar changes.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
    @Override
    public void onBackPressed() {

        // Back closes an open drawer and then shows the exit or rate dialog chosen by Exitalert.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        Exitalert();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // Settings is checked first. Any other item is offered to the drawer toggle, which
        // consumes the toolbar's home button to open or close the drawer.
        if (id ==R.id.action_settings) {
			startActivity(new Intent(this,ActivitySettings.class));
            return true;
        }
		else if(mDrawerToggle.onOptionsItemSelected(item)){
			return true;
		}
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

    /**
     * Each drawer item starts another screen, opens a URL from string resources in a viewer, or
     * swaps the measure fragment in. The drawer is closed and true returned for every item, so the
     * tapped item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id==R.id.nav_edit){
			startActivity(new Intent(MainActivity.this,EditActivity.class));
		}
		else if(id==R.id.nav_history){
			startActivity(new Intent(MainActivity.this, HistoryActivity.class));
			img_history.setBackgroundColor(Color.parseColor("#03a9f4"));
			img_info.setBackgroundColor(Color.TRANSPARENT);
			img_purchase.setBackgroundColor(Color.TRANSPARENT);
			img_instruct.setBackgroundColor(Color.TRANSPARENT);
			img_measure.setBackgroundColor(Color.TRANSPARENT);
		}
		else if(id==R.id.nav_measure){
			img_measure.setBackgroundColor(Color.parseColor("#03a9f4"));
			img_info.setBackgroundColor(Color.TRANSPARENT);
			img_history.setBackgroundColor(Color.TRANSPARENT);
			img_instruct.setBackgroundColor(Color.TRANSPARENT);
			img_purchase.setBackgroundColor(Color.TRANSPARENT);
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			Fragment fragment = new MeasureFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
		else if(id==R.id.nav_purchase){
			startActivity(new Intent(MainActivity.this, ProductActivity.class));
		}
		else if(id==R.id.nav_instruction){
			startActivity(new Intent(MainActivity.this, InstructionActivity.class));
		}
		else if (id==R.id.nav_gopro) {
			// no action for this item
		}
		else if(id==R.id.nav_facebook){
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faceook_url))));
		 }
		else if(id==R.id.nav_twitter){
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url))));
		 }
		else if(id==R.id.nav_about){
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_url))));
		 }
		else if(id==R.id.nav_more){
			startActivity(new Intent(this,GalleryActivity.class));
		}
		else if(id==R.id.nav_rate){
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rate_url))));
		 }
		else if(id==R.id.nav_exit){
			Exitalert();
		}
		else if(id == R.id.nav_logout){
			// Logout clears the local table and the stored preferences before opening
			// ChoiceActivity, then finishes, so Back cannot return to this screen. The log line
			// after it reads values that were just cleared.
			db.deletetable();
			util.removePref();
			startActivity(new Intent(MainActivity.this, ChoiceActivity.class));
			MainActivity.this.finish();
			LogUtils.i(util.getString(Utils.USER_ID) + " util " + util.getString(Utils.IS_LOGIN));
		}

		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Users with IS_RATE set get the plain exit confirmation; everyone else gets the rate prompt,
	 * whose decline button closes the activity.
	 */
	public void Exitalert(){
		if(util.getBoolean(Utils.IS_RATE)){
			exit();
		}
		else {
			rate();
		}
	}

	/**
	 * Agreeing stores IS_RATE before opening the rating URL, so the next exit shows the plain
	 * dialog; the activity stays open in that case.
	 */
	public void rate(){
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.rate_title))
				.setPositiveButton(getString(R.string.rate_agree), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						util.setBoolean(Utils.IS_RATE,true);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rate_url))));
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.rate_disagree), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						dialog.dismiss();
					}
				})
				.show();
	}

    /**
     * OK finishes the activity; cancel only dismisses the dialog.
     */
    public void exit(){
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.lbl_exit_text))
				.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}


	/**
	 * Fills a ViewPagerAdapter with three MeasureFragment pages titled from the history, measure
	 * and go-pro strings, in that tab order, and attaches it to the given pager.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

		adapter.addFragment(new MeasureFragment(), getString(R.string.lbl_history));
		adapter.addFragment(new MeasureFragment(), getString(R.string.lbl_measure));
		adapter.addFragment(new MeasureFragment(), getString(R.string.lbl_go_pro));
		viewPager.setAdapter(adapter);
	}

	/**
	 * Keeps pages and titles in two parallel lists that addFragment always grows together, so a
	 * position reads the same index from each; getCount uses the page list.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	/**
	 * Each tab image highlights itself, clears the other four, and starts its screen. Only the
	 * measure tab stays in this activity, replacing the container with a type "2" measure
	 * fragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_instruct:
				img_instruct.setBackgroundColor(Color.parseColor("#03a9f4"));
				img_info.setBackgroundColor(Color.TRANSPARENT);
				img_history.setBackgroundColor(Color.TRANSPARENT);
				img_purchase.setBackgroundColor(Color.TRANSPARENT);
				img_measure.setBackgroundColor(Color.TRANSPARENT);
				startActivity(new Intent(MainActivity.this, InstructionActivity.class));
				break;
			case R.id.img_info:
				startActivity(new Intent(MainActivity.this, TipsActivity.class));
				img_info.setBackgroundColor(Color.parseColor("#03a9f4"));
				img_purchase.setBackgroundColor(Color.TRANSPARENT);
				img_history.setBackgroundColor(Color.TRANSPARENT);
				img_instruct.setBackgroundColor(Color.TRANSPARENT);
				img_measure.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.img_measure:
				img_measure.setBackgroundColor(Color.parseColor("#03a9f4"));
				img_info.setBackgroundColor(Color.TRANSPARENT);
				img_history.setBackgroundColor(Color.TRANSPARENT);
				img_instruct.setBackgroundColor(Color.TRANSPARENT);
				img_purchase.setBackgroundColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				Fragment fragment = new MeasureFragment();
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
				break;
			case R.id.img_history:
				startActivity(new Intent(MainActivity.this, HistoryActivity.class));
				img_history.setBackgroundColor(Color.parseColor("#03a9f4"));
				img_info.setBackgroundColor(Color.TRANSPARENT);
				img_purchase.setBackgroundColor(Color.TRANSPARENT);
				img_instruct.setBackgroundColor(Color.TRANSPARENT);
				img_measure.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.img_purchase:
				img_purchase.setBackgroundColor(Color.parseColor("#03a9f4"));
				img_info.setBackgroundColor(Color.TRANSPARENT);
				img_history.setBackgroundColor(Color.TRANSPARENT);
				img_instruct.setBackgroundColor(Color.TRANSPARENT);
				img_measure.setBackgroundColor(Color.TRANSPARENT);
				startActivity(new Intent(MainActivity.this, ProductActivity.class));
				break;
		}
	}

	/**
	 * Called through EventListener. It replaces the container with a measure fragment built with
	 * type "1", unlike the "2" used by the tabs and onCreate, and leaves the tab highlight
	 * unchanged.
	 */
	@Override
	public void sendDataToActivity() {
		LogUtils.i(" sendata ");
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		Fragment fragment = new MeasureFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	/**
	 * Downloads the user's saved readings and inserts each one locally with status "1".
	 * FIRST_LOGIN is cleared only when the whole array parses. If the JSON is malformed, the next
	 * launch will try again. A reply that comes once FIRST_LOGIN is cleared, such as that of the
	 * retry after a failed push-id registration, inserts nothing, since the readings are saved.
	 */
	public void GetUser(){
		// The progress dialog is dismissed in both callbacks: after a failure, or after the reply
		// has been handled.
		DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this,getString(R.string.please_wait));
		OkHttpClient client = new OkHttpClient();
		RequestBody body = new FormEncodingBuilder()
				.add("userid", util.getString(Utils.USER_ID))
				.build();
		Request request = new Request.Builder()
				.url(API.API_GET_USER_DETAILS)
				.post(body)
				.build();
		// OkHttp runs enqueued callbacks on a background thread, so the inserts in onResponse
		// happen off the UI thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this);
				LogUtils.d("registerUser failure response", request + " " + e.getMessage());
				Utils.SnackBar(MainActivity.this,getString(R.string.no_internet),true);
			}
			@Override
			public void onResponse(final Response response) throws IOException {
				final String result=response.body().string().trim();
				LogUtils.i("onSuccess",result);
				if(result!=null && util.getBoolean(Utils.FIRST_LOGIN)){
							try{
								JSONArray jarry=new JSONArray(result);
								for(int i=0;i<jarry.length();i++){
									JSONObject jobj=jarry.getJSONObject(i);
									// Status "1" is the same value SyncDetails writes once the
									// server confirms a row.
									db.addBeat(jobj.getString("heart_rate"),jobj.getString("type"),
											jobj.getString("date"),jobj.getString("time"),jobj.getString("feel"),
											jobj.getString("note"),"1",jobj.getString("month"),jobj.getString("year"));
								}
								util.setBoolean(Utils.FIRST_LOGIN,false);

							}catch (JSONException e){
								e.printStackTrace();
							}
				}
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this);
			}
		});
	}
	/**
	 * Sends the stored push id to the server. A logged-in user is keyed by user id on the user
	 * endpoint; anyone else is keyed by the device's IMEI on the device endpoint. A reply is only
	 * logged, on the UI thread.
	 */
	public void UpdateGcm(){
		OkHttpClient client = new OkHttpClient();
		gcm_id=util.getString(Utils.GCM_ID);
		if(util.getBoolean(Utils.IS_LOGIN)){
			key_id="userid";
			uid=util.getString(Utils.USER_ID);
			api=API.API_UPDATE_USER_GCM;
		}
		else {
			key_id="imei";
			uid=util.getImei(this);
			api=API.API_UPDATE_GCM;
		}
		LogUtils.i(key_id+" id "+uid+" gcm "+api);
		RequestBody  formBody = new FormEncodingBuilder()
				.add(key_id, uid)
				.add("gcm_id", gcm_id)
				.build();
		Request request = new Request.Builder()
				.url(api)
				.post(formBody)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A failed registration reruns the start-up sync from onCreate, under the same
				// conditions: first-login download, or pushes and deletions for a logged-in user.
				if(con.getConnection()){
					if(util.getBoolean(Utils.FIRST_LOGIN)){
						GetUser();
					}
					else if(util.getBoolean(Utils.IS_LOGIN)){
						synctable();
						syncdeletetable();
					}
				}
			}
			@Override
			public void onResponse(Response response) throws IOException {
				final String result=response.body().string().trim();
				if(result!=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.i("updategcm "+result);
						}
					});
				}
			}
		});

	}

	/**
	 * Stops the MeasureFragment's player, releases its wake lock and camera, and nulls each static
	 * field, so a later onDestroy finds nothing left to release. The preview callback is cleared
	 * before the preview stops so no further frames are delivered to it. A NullPointerException in
	 * any step is swallowed and skips the steps after it.
	 */
	@Override
	protected void onPause() {
		LogUtils.i(" pause");
		try{
			if(MeasureFragment.mPlayer!=null){
				MeasureFragment.mPlayer.stop();
				MeasureFragment.mPlayer = null;
			}
			if(MeasureFragment.wakeLock!=null){
				MeasureFragment.wakeLock.release();
				MeasureFragment.wakeLock= null;
			}
			if(MeasureFragment.camera !=null) {
				MeasureFragment.camera.setPreviewCallback(null);
				MeasureFragment.camera.stopPreview();
				MeasureFragment.camera.release();
				MeasureFragment.camera = null;
			}
		}
		catch (NullPointerException e){

		}
			super.onPause();
	}


	/**
	 * Repeats the release sequence from onPause; anything already nulled there is skipped here.
	 */
	@Override
	protected void onDestroy() {
		LogUtils.i(" destroy");
		try{
		if(MeasureFragment.mPlayer!=null){
			MeasureFragment.mPlayer.stop();
			MeasureFragment.mPlayer = null;
		}
		if(MeasureFragment.wakeLock!=null){
			MeasureFragment.wakeLock.release();
			MeasureFragment.wakeLock= null;
		}
		if(MeasureFragment.camera !=null) {
			MeasureFragment.camera.setPreviewCallback(null);
			MeasureFragment.camera.stopPreview();
			MeasureFragment.camera.release();
			MeasureFragment.camera = null;
		}
		}
		catch (NullPointerException e){

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends each row returned by getHeartBeat(4, "", "") to SyncDetails, one request per row, all
	 * enqueued without waiting for replies; each request shows the progress dialog.
	 */
	public void synctable(){
		List<Heart_Rate> list=db.getHeartBeat(4,"","");
		for(int i=0;i<list.size();i++){
			SyncDetails(list.get(i).getId(),list.get(i).getHeart_beat(),list.get(i).getType(),list.get(i).getDate(),
					list.get(i).getTime(),list.get(i).getFeel(),list.get(i).getNote(),list.get(i).getMonth(),list.get(i).getYear());
		}
	}
	/**
	 * Asks the server to delete one row. On success reported as "1" the local row is removed; on
	 * any other reply or a network failure, it is marked "2", to be sent again on the next start.
	 */
	public void Deleteid(final String local_id){
		OkHttpClient client = new OkHttpClient();
		RequestBody formBody = new FormEncodingBuilder()
				.add("userid", util.getString(Utils.USER_ID))
				.add("local_id", local_id)
				.build();
		Request request = new Request.Builder()
				.url(API.API_DELETE_DATA)
				.post(formBody)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				db.updatetable(local_id, "2");
			}
			@Override
			public void onResponse(Response response) throws IOException {
				final String result=response.body().string().trim();
				LogUtils.i("deleteid "+result);
				if(result!=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								JSONObject jobj=new JSONObject(result);
								// Only a "success" value of "1" deletes the local row. A reply
								// that is not a JSON object, or has no "success" key, throws into
								// the empty catch and leaves the row's status as it was.
								if(jobj.getString("success").equals("1")){
									db.deleterow(local_id);
								}
								else {
									db.updatetable(local_id, "2");
								}
							}catch (Exception e){
							}
						}
					});
				}
			}
		});
	}
	/**
	 * Sends one delete request per row returned by getHeartBeat(5, "", ""), passing each row id to
	 * Deleteid.
	 */
	public void syncdeletetable(){
		List<Heart_Rate> list=db.getHeartBeat(5,"","");
		for(int i=0;i<list.size();i++){
			Deleteid(list.get(i).getId());
		}
	}
	//Syncing The Data With Server
	public void SyncDetails(final String id,final String heart_rate, final String type,
							final String date, final  String time,
								final String feel,final String note, final String month, final String year){

		// Posts one reading with its local id. The row is marked "1" only when the reply's message
		// is exactly "Updated Successfully"; any other message, or a reply that fails to parse,
		// leaves its status unchanged. A network failure also leaves the row untouched and shows
		// the no-internet snackbar.
		DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this,getString(R.string.please_wait));
		OkHttpClient client = new OkHttpClient();
		RequestBody formBody = new FormEncodingBuilder()
				.add("userid", util.getString(Utils.USER_ID))
				.add("heartrate", heart_rate)
				.add("type", type)
				.add("date", date)
				.add("time", time)
				.add("feel", feel)
				.add("note", note)
				.add("month", month)
				.add("year", year)
				.add("local_id", id)
				.build();
		Request request = new Request.Builder()
				.url(API.API_SYNC_DATA)
				.post(formBody)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this);
				LogUtils.d("registerUser failure response", request + " " + e.getMessage());
				Utils.SnackBar(MainActivity.this,getString(R.string.no_internet), true);
			}
			@Override
			public void onResponse(Response response) throws IOException {
				final String result=response.body().string().trim();
				if(result!=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								JSONObject jobj=new JSONObject(result);
								if(jobj.getString("message").equals("Updated Successfully")){
									db.updatetable(id, "1");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				DialogUtils.dismissDialog(DialogUtils.DialogType.PROGRESS_DIALOG,MainActivity.this);
			}
		});
	}

}
