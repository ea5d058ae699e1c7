/*
 * Tests the main screen: its starting fragment, its drawer icons, the screen each drawer item
 * opens and the settings menu. It also tests the back-button flow, which asks for a rating first.
 * agree reads the latest dialog's message, presses its positive button and lets the looper run.
 */
package com.dalvitix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.dalvitix.fragment.MeasureFragment;
import com.dalvitix.support.Utils;
import com.heartbeat.monitorpro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Test
    public void startsWithDrawerIconsAndMeasureScreen() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeasureFragment);
        // Each shortcut icon must be on screen, not merely present in the layout.
        for (int id : new int[]{R.id.img_instruct, R.id.img_info, R.id.img_measure, R.id.img_history, R.id.img_purchase}) {
            assertTrue(main.findViewById(id).isShown());
        }
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Drawer items and expected screens pair up by index, so both arrays must keep the same
        // order.
        int[] items = {R.id.nav_history, R.id.nav_purchase, R.id.nav_instruction, R.id.nav_more};
        Class<?>[] screens = {HistoryActivity.class, ProductActivity.class, InstructionActivity.class, GalleryActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(menu.findItem(items[i]));
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        // The social, about and rate items open browser-style ACTION_VIEW intents rather than app
        // screens.
        for (int item : new int[]{R.id.nav_facebook, R.id.nav_twitter, R.id.nav_about, R.id.nav_rate}) {
            main.onNavigationItemSelected(menu.findItem(item));
            assertEquals(Intent.ACTION_VIEW, next(main).getAction());
        }
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(ActivitySettings.class.getName(), next(main).getComponent().getClassName());
    }

    /** Checks the message of the dialog that shows, and agrees. */
    static void agree(String message) {
        // Takes the dialog shown most recently, so the call must come right after the action that
        // opens it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work started by the click runs before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksForARatingUntilAgreedThenToExit() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        // The first back press shows the rating prompt; agreeing sets IS_RATE and opens an
        // ACTION_VIEW link.
        agree(main.getString(R.string.rate_title));
        assertTrue(util.getBoolean(Utils.IS_RATE));
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
        main.onBackPressed();
        // With IS_RATE set, back now asks about exiting instead, and agreeing finishes the screen.
        agree(main.getString(R.string.lbl_exit_text));
        assertTrue(main.isFinishing());
    }
}
