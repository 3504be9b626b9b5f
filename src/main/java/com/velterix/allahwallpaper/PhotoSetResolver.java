package com.velterix.allahwallpaper;

import java.util.Arrays;

final class PhotoSetResolver {

	/**
	 * The activity's index among its navigation classes, or -1 when it is not listed.
	 */
	static int resolve(AndromoActivity activity) {
		return Arrays.asList(activity.getNavigationClasses()).indexOf(activity.getClass().getName());
	}
}
