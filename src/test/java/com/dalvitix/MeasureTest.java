/*
 * Checks the pulse measurement end to end under Robolectric. feed pushes synthetic camera preview
 * frames through the shadow camera and advances the main looper one frame interval after each, and
 * bpm reads the result text. The first test starts from the button, expects a reading near 72, the
 * camera and wake lock released, and a save that stores the reading with its note. The second
 * shows that one frame without a fingertip shows a message and restarts the count.
 */
package com.dalvitix;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.database.Heart_Rate;
import com.dalvitix.database.Heart_Rate_Month;
import com.dalvitix.fragment.MeasureFragment;
import com.heartbeat.monitorpro.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeasureTest extends AppTest {
    /**
     * Also sets the looper step: 1000 / 25 = 40 ms of simulated time per frame.
     */
    static final int FPS = 25;

    /** Feeds preview frames: with a fingertip, its red rises and falls 72 times a minute. */
    static void feed(double seconds, boolean finger) {
        Camera camera = MeasureFragment.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        // Runs seconds * FPS frames (11 s gives 275; 0.04 s gives just one) and stops early once
        // the fragment clears its camera, so no frame reaches a released camera.
        for (int i = 0; i < seconds * FPS && MeasureFragment.camera != null; i++) {
            // The buffer has YUV 4:2:0 size: width * height luma bytes followed by half as many
            // chroma bytes.
            byte[] frame = new byte[pixels * 3 / 2];
            // With a fingertip the luma follows a 1.2 Hz sine between 120 and 160, which is 72
            // beats a minute; without one it stays flat at 20.
            int y = finger ? (int) (140 + 20 * Math.sin(2 * Math.PI * 1.2 * i / FPS)) : 20;
            Arrays.fill(frame, 0, pixels, (byte) y);
            Arrays.fill(frame, pixels, frame.length, (byte) 150);
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / FPS));
        }
    }

    static int bpm(MainActivity main) {
        String text = ((TextView) main.findViewById(R.id.txt_result)).getText().toString();
        // Gives -1 whenever the text does not end in " BPM", such as while counting or while the
        // no-finger message shows.
        return text.endsWith(" BPM") ? Integer.parseInt(text.replace(" BPM", "")) : -1;
    }

    @Test
    public void measuresThePulseAndSavesIt() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_start).performClick();
        assertTrue(MeasureFragment.camera != null && MeasureFragment.wakeLock.isHeld());
        feed(11, true);
        // The 2 is the allowed difference, so any reading from 70 to 74 passes.
        assertEquals(72, bpm(main), 2);
        assertNull(MeasureFragment.camera);
        assertNull(MeasureFragment.wakeLock);
        ((EditText) main.findViewById(R.id.edt_note)).setText("after a walk");
        main.findViewById(R.id.btn_save).performClick();
        DatabaseHandler db = new DatabaseHandler(main);
        List<Heart_Rate_Month> months = db.getHeartBeatMonth();
        assertEquals(1, months.size());
        Heart_Rate saved = db.getHeartBeat(0, months.get(0).getMonth(), months.get(0).getYear()).get(0);
        assertEquals(String.valueOf(bpm(main)), saved.getHeart_beat());
        // Type, note and status are joined with spaces, so the expected text holds the type's own
        // line break and status 0.
        assertEquals("At\nRest after a walk 0", saved.getType() + " " + saved.getNote() + " " + saved.status);
        assertEquals(1, db.getHeartBeat(4, "", "").size());
    }

    @Test
    public void aFrameWithoutFingertipStartsTheCountAgain() {
        MainActivity main = start(MainActivity.class);
        // Reaches the measuring state through sendDataToActivity rather than the start button;
        // idling runs what it posted, so a camera is there before feed reads it.
        main.sendDataToActivity();
        shadowOf(Looper.getMainLooper()).idle();
        feed(6, true);
        feed(0.04, false);
        assertEquals(main.getString(R.string.lbl_no_finger), ((TextView) main.findViewById(R.id.txt_result)).getText());
        feed(6, true);
        // After the break the count starts over, so 6 seconds of fingertip give no reading yet,
        // while 11 seconds in all give one, as in the first test.
        assertEquals(-1, bpm(main));
        feed(5, true);
        assertEquals(72, bpm(main), 2);
    }
}
