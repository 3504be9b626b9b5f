package com.velterix.allahwallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded thumbnails, keyed by asset path. Assets are decoded off the main
 * thread and handed to their callbacks on it.
 */
final class ThumbnailCache {

	private static ThumbnailCache instance;

	private final Map<String, BitmapDrawable> drawables = new ConcurrentHashMap<>();
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AssetManager assets;
	private final Resources resources;

	private ThumbnailCache(Context context) {
		assets = context.getAssets();
		resources = context.getResources();
	}

	static synchronized ThumbnailCache getInstance(Context context) {
		if (instance == null)
			instance = new ThumbnailCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * The cached thumbnail, or null after its decoding has started; the callback then gets it.
	 */
	BitmapDrawable getDrawable(final String assetPath, final ThumbnailLoadCallback callback) {
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null)
			return cached;

		decoder.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = assets.open(assetPath)) {
					final BitmapDrawable d = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
					drawables.put(assetPath, d);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onThumbnailLoaded(d);
						}
					});
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		return null;
	}
}
