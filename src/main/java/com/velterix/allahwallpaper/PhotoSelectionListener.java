package com.velterix.allahwallpaper;

/**
 * Told which thumbnail was tapped, by its adapter position.
 */
public interface PhotoSelectionListener {

	void onPhotoSelected(int position);
}
