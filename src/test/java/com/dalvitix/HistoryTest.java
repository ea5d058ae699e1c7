/*
 * Tests the heart-rate history, the details screen and the sync that a main-screen start triggers.
 * Readings are inserted straight into DatabaseHandler with a status string, and the screens and
 * server exchanges are checked against the rows the database returns afterwards. Dispatchers
 * answer by path and body, so several requests from one start can get different replies. The
 * results show that rows with status "2" are left out of the month lists and averages but are
 * still returned by query kind 5.
 */
package com.dalvitix;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;
import com.dalvitix.support.NonScrollListView;
import com.dalvitix.support.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.heartbeat.monitorpro.R;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {
    /**
     * The JSON escape \n decodes to a real newline, so the stored type equals "At\nRest".
     */
    static final String READING = "[{\"heart_rate\":\"68\",\"type\":\"At\\nRest\",\"date\":\"2026-10-04\",\"time\":\"07:00 AM\","
            + "\"feel\":\"Calm\",\"note\":\"\",\"month\":\"October\",\"year\":\"2026\"}]";
    DatabaseHandler db;

    @Before
    public void openTable() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Every row gets the type "After\nExercise", time 08:15 AM and the note "note " plus its rate,
     * which lets later checks find each row.
     */
    void add(String rate, String date, String month, String status) {
        db.addBeat(rate, "After\nExercise", date, "08:15 AM", "Calm", "note " + rate, status, month, "2026");
    }

    HistoryActivity openHistory() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.img_history).performClick();
        // Builds the history screen from the intent that the main screen's history icon started.
        return Robolectric.buildActivity(HistoryActivity.class, next(main)).setup().get();
    }

    static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // measure(0, 0) passes unspecified specs, so the detached row and any list inside it take
        // their natural size.
        row.measure(0, 0);
        return row;
    }

    @Test
    public void showsTheChartAndEachMonthWithItsRoundedAverage() {
        // November has 70 (status "1") and 75 (status "0"); December has 80 (status "1") and 99
        // (status "2").
        add("70", "2026-11-02", "November", "1");
        add("75", "2026-11-20", "November", "0");
        add("80", "2026-12-01", "December", "1");
        add("99", "2026-12-02", "December", "2");
        HistoryActivity history = openHistory();
        ListView list = (ListView) history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        View november = row(list, 0);
        assertEquals("November 2026", ((TextView) november.findViewById(R.id.heart_month)).getText().toString());
        // (70 + 75) / 2 = 72.5 is shown rounded as 73.
        assertEquals("Average: 73", ((TextView) november.findViewById(R.id.heart_avg)).getText().toString());
        // December shows 80, not (80 + 99) / 2 = 89.5, so the status "2" reading is left out.
        assertEquals("Average: 80", ((TextView) row(list, 1).findViewById(R.id.heart_avg)).getText().toString());
        LineChart chart = (LineChart) history.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart holds 70, 75 and 80: three points, again without 99.
        assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(View.GONE, history.findViewById(R.id.text).getVisibility());

        // Tapping the month row expands its readings list.
        november.findViewById(R.id.view_layout).performClick();
        NonScrollListView readings = (NonScrollListView) november.findViewById(R.id.list_values);
        assertEquals(View.VISIBLE, readings.getVisibility());
        View first = row(readings, 0);
        // The type's newline is shown as a space in this field.
        assertEquals("After Exercise", ((TextView) first.findViewById(R.id.txt_feel)).getText().toString());
        first.findViewById(R.id.result_layout).performClick();
        Intent details = next(history);
        assertEquals(MeasureDetails.class.getName(), details.getComponent().getClassName());
        // The details screen gets, as its "id" extra, the id of the first row that query kind 0
        // returns for November.
        assertEquals(db.getHeartBeat(0, "November", "2026").get(0).getId(), details.getStringExtra("id"));
        assertTrue(history.isFinishing());
    }

    @Test
    public void withoutReadingsTheEmptyTextShows() {
        HistoryActivity history = openHistory();
        assertEquals(View.GONE, history.findViewById(R.id.chart).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.text).getVisibility());
    }

    @Test
    public void detailsDeleteAnUnsentReadingAndMarkASentOne() {
        add("64", "2026-12-01", "December", "0");
        add("66", "2026-12-02", "December", "1");
        // The list is read once before the loop, so deleting inside it does not change what is
        // iterated.
        for (Heart_Rate rate : db.getHeartBeat(0, "December", "2026")) {
            MeasureDetails details = Robolectric.buildActivity(MeasureDetails.class,
                    new Intent().putExtra("id", rate.getId())).setup().get();
            assertEquals(rate.getHeart_beat(), ((TextView) details.findViewById(R.id.txt_rate)).getText().toString());
            assertTrue(((TextView) details.findViewById(R.id.txt_details)).getText().toString().contains("note " + rate.getHeart_beat()));
            details.findViewById(R.id.btn_delete).performClick();
            assertEquals(HistoryActivity.class.getName(), next(details).getComponent().getClassName());
        }
        // Only the status "1" reading, 66, is still returned by kind 5, while the status "0" one
        // is gone entirely.
        assertEquals(1, db.getHeartBeat(5, "", "").size());
        assertEquals("66", db.getHeartBeat(5, "", "").get(0).getHeart_beat());
        assertTrue(db.getHeartBeatMonth().isEmpty());
    }

    @Test
    public void aLoggedInStartSendsNewRowsAndPendingDeletes() throws Exception {
        util.setBoolean(Utils.IS_LOGIN, true);
        util.setString(Utils.USER_ID, "5");
        add("71", "2026-12-01", "December", "0");
        add("72", "2026-12-02", "December", "2");
        add("73", "2026-12-03", "December", "2");
        // Of the two status "2" rows, kind 5 lists 72 first, so only 72 is confirmed.
        final String confirmed = db.getHeartBeat(5, "", "").get(0).getId();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().equals("/sync_data")) {
                    // Only a sync body carrying heartrate=71 gets the success message; any other
                    // sync gets an empty object.
                    return new MockResponse().setBody(body.contains("heartrate=71") ? "{\"message\":\"Updated Successfully\"}" : "{}");
                }
                // Any other path gets success 1 only when the body ends with the confirmed row's
                // id, and 0 otherwise.
                return new MockResponse().setBody("{\"success\":\"" + (body.endsWith("local_id=" + confirmed) ? 1 : 0) + "\"}");
            }
        });
        MainActivity main = start(MainActivity.class);
        // Polls until three requests have come, kind 4 is empty and exactly one row is left in
        // kind 5.
        await(() -> server.getRequestCount() == 3 && db.getHeartBeat(4, "", "").isEmpty() && db.getHeartBeat(5, "", "").size() == 1);
        // 73 got success 0, so it is still listed, while 72 is gone.
        assertEquals("73", db.getHeartBeat(5, "", "").get(0).getHeart_beat());
        // The synced 71 is still in the December list.
        assertEquals("71", db.getHeartBeat(0, "December", "2026").get(0).getHeart_beat());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFirstLoginDownloadsTheSavedReadings() throws Exception {
        util.setBoolean(Utils.IS_LOGIN, true);
        util.setBoolean(Utils.FIRST_LOGIN, true);
        util.setString(Utils.USER_ID, "5");
        reply(READING);
        start(MainActivity.class);
        // A first login posts only the user id to fetch the saved readings.
        assertEquals("userid=5", request().getBody().readUtf8());
        await(() -> !util.getBoolean(Utils.FIRST_LOGIN));
        Heart_Rate saved = db.getHeartBeat(0, "October", "2026").get(0);
        // Each downloaded reading is stored with status 1.
        assertEquals("68 At\nRest 1", saved.getHeart_beat() + " " + saved.getType() + " " + saved.status);
    }

    @Test
    public void aFailedDeleteStaysPendingAndKeepsTheMainScreen() throws Exception {
        util.setBoolean(Utils.IS_LOGIN, true);
        add("72", "2026-12-02", "December", "2");
        // The server is shut down before the start, so every request fails to connect.
        server.shutdown();
        MainActivity main = start(MainActivity.class);
        // Gives the network threads time to fail before the checks.
        Thread.sleep(500);
        assertFalse(main.isFinishing());
        assertEquals(1, db.getHeartBeat(5, "", "").size());
    }

    @Test
    public void aFailedPushIdRegistrationDoesNotSaveTheDownloadTwice() throws Exception {
        util.setBoolean(Utils.FIRST_LOGIN, true);
        grantPermissions();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /update_gcm drops the connection; every other request gets READING after a
                // one-second delay.
                return request.getPath().equals("/update_gcm") ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        : new MockResponse().setBody(READING).setBodyDelay(1, TimeUnit.SECONDS);
            }
        });
        start(MainActivity.class);
        // Runs a second of delayed main-looper work so the push id registration is attempted.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        await(() -> server.getRequestCount() > 2 && !util.getBoolean(Utils.FIRST_LOGIN));
        Thread.sleep(500);
        // Exactly one October row means the download was saved only once despite the failed
        // registration.
        assertEquals(1, db.getHeartBeat(0, "October", "2026").size());
    }
}
