package com.velterix.allahwallpaper;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network's banner: no ad SDK is part of this app, so no ad is ever loaded. The
 * ad area is shown only while the activity's ads are on, and stays empty.
 */
final class AdBanner {

	static void load(AndromoActivity activity, LinearLayout adLayout) {
		if (adLayout != null)
			adLayout.setVisibility(activity.shouldShowAds() ? View.VISIBLE : View.GONE);
	}
}
