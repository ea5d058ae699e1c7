/*
 * Shows remote images in ImageViews and caches decoded bitmaps by URL in memory for the life of
 * the process. DisplayImage records the URL each view last asked for and shows a cached bitmap at
 * once. Otherwise it shows a placeholder and hands the download to a pool of three threads. The
 * decoded bitmap is posted to the main thread and set only if the view still wants that URL.
 */
package com.dalvitix.LazyImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.heartbeat.monitorpro.R;
import com.dalvitix.support.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and keeps them in a memory cache; a view shows a placeholder
 * until its image has loaded.
 */
public class ImageLoader {
	static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded view drop out. The value is the last URL requested, which the
	 * posted result checks, because a recycled view may have been handed another row's image.
	 */
	static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once, and any further requests wait in the queue.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.img_loading);
		executor.submit(new Runnable() {
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					// A stream that does not decode to an image is neither cached nor shown, so
					// the placeholder stays.
					if (loaded == null) {
						return;
					}
					cache.put(url, loaded);
					handler.post(new Runnable() {
						public void run() {
							// The view may have been given another image meanwhile.
							if (url.equals(views.get(imageView))) {
								imageView.setImageBitmap(loaded);
							}
						}
					});
				} catch (Exception e) {
					LogUtils.e("image " + url + " " + e.getMessage());
				}
			}
		});
	}
}
