package com.velterix.allahwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its view, unless the view was recycled meanwhile and now waits for
 * another path (its tag).
 */
final class ThumbnailLoadCallback {

	private final ImageView view;
	private final String path;

	ThumbnailLoadCallback(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	void onThumbnailLoaded(BitmapDrawable drawable) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
