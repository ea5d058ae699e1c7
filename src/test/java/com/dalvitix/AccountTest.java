/*
 * Tests the account screens against the mock server. Each test queues the reply first, fills the
 * form through fill, and then checks the form-encoded request body, the preferences the screen
 * saved, its snackbar and the screen it opened next. Logout and push id registration are driven
 * from the main and choice screens. The last test checks that the progress dialog is built on the
 * activity passed to it, not on an earlier, destroyed one.
 */
package com.dalvitix;

import android.content.ContextWrapper;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.support.DialogUtils;
import com.dalvitix.support.Utils;
import com.heartbeat.monitorpro.R;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Sets all three fields on every screen, so each screen used here must have views with these
     * ids. The login screen's request body still leaves the name out.
     */
    static void fill(AccountActivity screen, String name, String email, String password) {
        ((EditText) screen.findViewById(R.id.edt_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void signUpLogsInAndOpensMain() throws Exception {
        ChoiceActivity choice = start(ChoiceActivity.class);
        SignupActivity signup = start(SignupActivity.class);
        // The reply is queued before the tap because the screen posts as soon as submit is
        // clicked, and the server answers queued bodies in order.
        reply("{\"success\":\"1\",\"userid\":\"7\"}");
        fill(signup, "Ann", "ann@example.com", "secret");
        RecordedRequest request = request();
        assertEquals("/signup", request.getPath());
        assertEquals("name=Ann&email=ann%40example.com&password=secret", request.getBody().readUtf8());
        // The reply is handled off the main thread, so the test polls until the screen closes.
        await(() -> signup.isFinishing());
        // The reply's userid "7" becomes USER_ID, and a sign-up also sets both IS_LOGIN and
        // FIRST_LOGIN.
        assertEquals("7", util.getString(Utils.USER_ID));
        assertTrue(util.getBoolean(Utils.IS_LOGIN) && util.getBoolean(Utils.FIRST_LOGIN));
        // Signing up also finishes the choice screen that was started before it.
        assertTrue(choice.isFinishing());
        assertEquals(MainActivity.class.getName(), next(signup).getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsThenTheServersNo() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        fill(login, "", "ann@example.com", "");
        // An empty password is refused locally with the lbl_empty snackbar, and the zero request
        // count shows nothing was sent.
        assertEquals(login.getString(R.string.lbl_empty), snack(login));
        assertEquals(0, server.getRequestCount());
        reply("{\"success\":\"0\",\"message\":\"Wrong email or password\"}");
        fill(login, "", "ann@example.com", "wrong");
        assertEquals("email=ann%40example.com&password=wrong", request().getBody().readUtf8());
        // When success is "0", the server's message is shown word for word, and the screen stays
        // open with the user logged out.
        await(() -> "Wrong email or password".equals(snack(login)));
        assertFalse(login.isFinishing() || util.getBoolean(Utils.IS_LOGIN));
    }

    @Test
    public void editPostsTheProfileOfTheUser() throws Exception {
        util.setString(Utils.USER_ID, "3");
        EditActivity edit = start(EditActivity.class);
        reply("{\"success\":\"1\"}");
        fill(edit, "Bob", "bob@example.com", "pw");
        // The userid comes from the USER_ID preference and is appended after the three form
        // fields.
        assertEquals("name=Bob&email=bob%40example.com&password=pw&userid=3", request().getBody().readUtf8());
        await(() -> edit.getString(R.string.lbl_updated).equals(snack(edit)));
    }

    @Test
    public void logoutClearsReadingsAndPreferences() {
        util.setBoolean(Utils.IS_LOGIN, true);
        MainActivity main = start(MainActivity.class);
        DatabaseHandler db = new DatabaseHandler(main);
        // One stored reading makes the empty month list afterwards prove that logout removed it.
        db.addBeat("70", "At\nRest", "2026-12-01", "09:00 AM", "Calm", "", "1", "December", "2026");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        assertTrue(db.getHeartBeatMonth().isEmpty());
        assertFalse(util.getBoolean(Utils.IS_LOGIN));
        assertEquals(ChoiceActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startRegistersThePushIdOfTheUser() throws Exception {
        util.setBoolean(Utils.IS_LOGIN, true);
        util.setString(Utils.USER_ID, "3");
        grantPermissions();
        ChoiceActivity choice = start(ChoiceActivity.class);
        // The push id is saved asynchronously, so the test waits until it is non-empty before
        // checking where a logged-in start leads.
        await(() -> !util.getString(Utils.GCM_ID).isEmpty());
        assertEquals(MainActivity.class.getName(), next(choice).getComponent().getClassName());
        reply("{\"success\":\"1\"}");
        start(MainActivity.class);
        // Advances the main looper a second, since the registration request only goes out after
        // that delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecordedRequest request = request();
        assertEquals("/update_user_gcm", request.getPath());
        // Colons in the push id are form-encoded, so an id "a:b" is sent as gcm_id=a%3Ab.
        assertEquals("userid=3&gcm_id=" + util.getString(Utils.GCM_ID).replace(":", "%3A"), request.getBody().readUtf8());
    }

    @Test
    public void theProgressDialogIsBuiltForTheScreenThatShowsIt() {
        // setup runs the whole create, start and resume lifecycle before the dialog is shown on
        // this activity.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG, closed.get(), "");
        closed.destroy();
        SignupActivity signup = start(SignupActivity.class);
        DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG, signup, "");
        // The dialog wraps its context, so its base context is compared, and it must be the
        // sign-up screen rather than the destroyed login screen.
        assertSame(signup, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
