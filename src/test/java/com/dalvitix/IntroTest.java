/*
 * Covers the screens that only show content. The intro pager turns its pages by timer, and its
 * skip and join buttons are checked. The instructions, the health tips list and one tip, and the
 * more-apps grid are each opened from the main screen by following the intent every tap starts.
 */
package com.dalvitix;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitix.support.AutoScrollViewPager;
import com.heartbeat.monitorpro.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroTest extends AppTest {
    /**
     * Reads the txt_text view that the instruction and tip screens both fill.
     */
    static String text(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_text)).getText().toString();
    }

    @Test
    public void introPagesMoveOnByThemselvesThenSkipOrJoin() {
        ChoiceActivity choice = start(ChoiceActivity.class);
        choice.findViewById(R.id.btn_intro).performClick();
        Intent intro = next(choice);
        // The intro is built from the intent the choice screen started, so it also gets any extras
        // that intent carries.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intro).setup().get();
        AutoScrollViewPager pager = (AutoScrollViewPager) demo.findViewById(R.id.pager);
        assertTrue(demo.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        // Each INTERVAL of looper time moves one page: 0 to 1, then 2, then (2 + 1) % 3 = 0,
        // wrapping to the first.
        for (int page : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
            assertEquals(page, pager.getCurrentItem());
        }
        demo.findViewById(R.id.btn_skip).performClick();
        // Skipping closes both the intro and the choice screen beneath it, and opens the main
        // screen.
        assertTrue(choice.isFinishing() && demo.isFinishing());
        assertEquals(MainActivity.class.getName(), next(demo).getComponent().getClassName());

        // A second intro is built from the same intent to try the join button.
        DemoActivity again = Robolectric.buildActivity(DemoActivity.class, intro).setup().get();
        again.findViewById(R.id.btn_join).performClick();
        assertTrue(again.isFinishing());
        // Join finishes the intro without starting another activity.
        assertEquals(null, next(again));
    }

    @Test
    public void instructionsTipsOneTipAndMoreAppsOpenFromTheMainScreen() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.img_instruct).performClick();
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class, next(main)).setup().get();
        assertEquals(main.getString(R.string.lbl_instruction_text), text(instruction));

        main.findViewById(R.id.img_info).performClick();
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next(main)).setup().get();
        ListView list = (ListView) tips.findViewById(R.id.list);
        String[] all = main.getResources().getStringArray(R.array.lbl_health_tips);
        assertEquals(all.length, list.getAdapter().getCount());
        // Position 2 opens the tip whose text is the third entry of lbl_health_tips.
        list.performItemClick(null, 2, 2);
        HealthTips tip = Robolectric.buildActivity(HealthTips.class, next(tips)).setup().get();
        assertEquals(all[2], text(tip));
        tips.onBackPressed();
        // Going back from the tips list resets the main screen's static info icon background to
        // color 0.
        assertEquals(0, ((ColorDrawable) MainActivity.img_info.getBackground()).getColor());

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next(main)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The second grid item opens ACTION_VIEW on the second entry of app_links.
        grid.performItemClick(null, 1, 1);
        Intent link = next(gallery);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getResources().getStringArray(R.array.app_links)[1], link.getDataString());
    }
}
