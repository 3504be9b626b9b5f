package com.velterix.allahwallpaper;

import android.os.Build;

final class DeviceInfo {

	/**
	 * True on devices known not to let apps set the wallpaper: Amazon's Kindle Fire.
	 */
	static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle Fire");
	}
}
