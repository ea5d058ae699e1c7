/*
 * Measures the pulse from camera preview frames. startMeasure opens the camera with the torch on
 * and registers this fragment for frames. onPreviewFrame reduces each frame to an average red
 * level and counts a beat each time red drops below the average of recent frames. After
 * MEASURE_MILLIS it turns the beat spacing into beats per minute and offers to save the result.
 * Camera, wake lock and player are static, so stop releases whatever an earlier run held. Saved
 * readings go to the database with status "0".
 */
package com.dalvitix.fragment;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.database.DatabaseHandler;
import com.dalvitix.support.EventListener;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Measures the pulse with the camera: with the flash on and a fingertip over the lens, the red
 * of each preview frame falls and rises with each beat. The argument "type" is "2" to wait for
 * Start and "1" to measure at once.
 */
public class MeasureFragment extends Fragment implements Camera.PreviewCallback, View.OnClickListener {
	public static MediaPlayer mPlayer;
	public static PowerManager.WakeLock wakeLock;
	public static Camera camera;

	/** How long a measurement lasts. */
	static final long MEASURE_MILLIS = 10000;
	/** A frame whose average red is below this is too dark to hold a fingertip. */
	static final int DARK = 60;
	/** The frames of the rolling average that a beat falls below. */
	static final int WINDOW = 10;

	TextView txt_result;
	Button btn_start, btn_save;
	View save_layout;
	SurfaceView preview;
	Spinner spn_type, spn_feel;
	EditText edt_note;
	Utils util;
	DatabaseHandler db;

	/**
	 * A ring buffer of recent red values. frames counts every frame since reset, so frames %
	 * WINDOW is the next slot to write.
	 */
	final int[] reds = new int[WINDOW];
	int frames, beats, bpm;
	/**
	 * below stays true while red is under the average. A beat counts only on the frame where below
	 * turns true, so a dip lasting several frames counts once.
	 */
	boolean below;
	long start, firstBeat, lastBeat;
	Camera.Size size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_measure, container, false);
		util = new Utils(getActivity());
		db = new DatabaseHandler(getActivity());
		preview = (SurfaceView) view.findViewById(R.id.preview);
		txt_result = (TextView) view.findViewById(R.id.txt_result);
		btn_start = (Button) view.findViewById(R.id.btn_start);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		save_layout = view.findViewById(R.id.save_layout);
		spn_type = (Spinner) view.findViewById(R.id.spn_type);
		spn_feel = (Spinner) view.findViewById(R.id.spn_feel);
		edt_note = (EditText) view.findViewById(R.id.edt_note);
		btn_start.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		view.findViewById(R.id.btn_again).setOnClickListener(this);
		if ("1".equals(getArguments().getString("type"))) {
			startMeasure();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_start:
				startMeasure();
				break;
			case R.id.btn_save:
				save();
				break;
			case R.id.btn_again:
				((EventListener) getActivity()).sendDataToActivity();
				break;
		}
	}

	void startMeasure() {
		// Releases anything left from an earlier run, since Camera.open fails while another holder
		// keeps the camera.
		stop();
		try {
			camera = Camera.open();
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			// onPreviewFrame needs this size to walk each frame. redAverage assumes the default
			// preview format, NV21.
			size = params.getPreviewSize();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			LogUtils.e("camera " + e);
			// Undoes partial setup, such as a camera that opened but then failed to apply its
			// parameters.
			stop();
			txt_result.setText(R.string.lbl_no_camera);
			return;
		}
		wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "heartbeat:measure");
		wakeLock.acquire();
		if (util.getBoolean(Utils.ENABLE_SOUND)) {
			mPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
		}
		btn_start.setVisibility(View.GONE);
		save_layout.setVisibility(View.GONE);
		txt_result.setText(R.string.lbl_measuring);
		reset();
	}

	void reset() {
		frames = 0;
		beats = 0;
		below = false;
		start = SystemClock.elapsedRealtime();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		int red = redAverage(data, size.width, size.height);
		// Too dark, or so bright that every pixel is saturated: no fingertip, so start again.
		if (red < DARK || red >= 255) {
			// Also restarts the clock, so the full measuring time begins again once a fingertip is
			// detected.
			reset();
			txt_result.setText(R.string.lbl_no_finger);
			return;
		}
		if (frames == 0) {
			txt_result.setText(R.string.lbl_measuring);
		}
		// n is the count of stored values, capped at WINDOW. sum is taken before this frame is
		// stored, so red is compared only with earlier frames.
		int n = Math.min(frames, WINDOW), sum = 0;
		for (int i = 0; i < n; i++) {
			sum += reds[i];
		}
		reds[frames++ % WINDOW] = red;
		long now = SystemClock.elapsedRealtime();
		if (n > 0) {
			// Tests red < sum / n without integer division. With red 100, n 4 and sum 420, 400 <
			// 420, so this counts as a fall.
			boolean falls = red * n < sum;
			if (falls && !below) {
				// The first beat only marks the start time, and intervals are measured from it.
				if (beats++ == 0) {
					firstBeat = now;
				}
				lastBeat = now;
				if (mPlayer != null) {
					mPlayer.seekTo(0);
					mPlayer.start();
				}
			}
			below = falls;
		}
		if (now - start >= MEASURE_MILLIS) {
			// Fewer than two beats give no interval, so the measurement starts over.
			if (beats < 2) {
				reset();
				return;
			}
			// Beats after the first, divided by the time from first to last. For 11 beats over
			// 9000 ms: 10 * 60000 / 9000 = 66.67, rounded to 67.
			bpm = Math.round((beats - 1) * 60000f / (lastBeat - firstBeat));
			stop();
			txt_result.setText(getString(R.string.lbl_bpm, bpm));
			save_layout.setVisibility(View.VISIBLE);
			btn_save.setEnabled(true);
		}
	}

	/** The average red of a YUV420SP (NV21) frame, 0 to 255. */
	static int redAverage(byte[] yuv, int width, int height) {
		int frameSize = width * height;
		long sum = 0;
		for (int j = 0, yp = 0; j < height; j++) {
			// The interleaved chroma plane follows the frameSize luma bytes. Each chroma row
			// serves two luma rows, hence j >> 1.
			int uvp = frameSize + (j >> 1) * width, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = Math.max((0xff & yuv[yp]) - 16, 0);
				if ((i & 1) == 0) {
					// Each V/U pair covers two pixels, so V is read on even columns and the
					// pointer skips the U byte.
					v = (0xff & yuv[uvp]) - 128;
					uvp += 2;
				}
				// Fixed point with 10 fraction bits, clamped to 0..262143 so that the shifted
				// result is 0..255. Example: y 100 and v 50 give (119200 + 81700) >> 10 = 196.
				sum += Math.min(Math.max(1192 * y + 1634 * v, 0), 262143) >> 10;
			}
		}
		return (int) (sum / frameSize);
	}

	void save() {
		Date now = new Date();
		// Month and year are stored in their own columns for DatabaseHandler's month queries.
		db.addBeat(String.valueOf(bpm), spn_type.getSelectedItem().toString(), format("yyyy-MM-dd", now),
				format("hh:mm aa", now), spn_feel.getSelectedItem().toString(), edt_note.getText().toString(), "0",
				format("MMMM", now), format("yyyy", now));
		btn_save.setEnabled(false);
		Utils.SnackBar(getActivity(), getString(R.string.lbl_saved), false);
	}

	static String format(String pattern, Date date) {
		// Locale.ENGLISH keeps month names and AM/PM the same whatever the device language, so the
		// stored month text always matches.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/** Releases the camera, the wake lock and the player. */
	static void stop() {
		if (camera != null) {
			// The callback is removed first so that no frame arrives during or after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Frees the camera and lock when the view goes away.
		stop();
		super.onDestroyView();
	}
}
