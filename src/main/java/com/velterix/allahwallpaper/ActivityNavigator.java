/*
 * Starts another activity from the given one with the given intent.
 */
package com.velterix.allahwallpaper;

import android.app.Activity;
import android.content.Intent;

final class ActivityNavigator {

	static void launch(Activity from, Intent intent) {
		from.startActivity(intent);
	}
}
