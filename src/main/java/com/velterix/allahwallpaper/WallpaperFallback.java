package com.velterix.allahwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's own wallpaper picker, for when no app takes the "Set as" chooser. It has no
 * Context, so it is judged from the Android version alone.
 */
final class WallpaperFallback {

	/**
	 * The platform crops and sets a picked image itself from KitKat on.
	 */
	static boolean isCropSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Every version this app runs on answers ACTION_SET_WALLPAPER with its picker.
	 */
	static boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
