/*
 * Shows one gallery photo at full size. onCreate calls initializeLayout before touching photoView,
 * because setupContentView, run from there, is what creates that view and makes it the whole
 * content. It then decodes the asset that the intent's "index_position" picks from the photo_files
 * array into that view.
 */
package com.velterix.allahwallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo viewer: shows the photo of Gallery211595_photo_files at the extra "index_position",
 * full size, under the gallery's title.
 */
public class Gallery211595_Content extends AndromoActivity {

	private ImageView photoView;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeLayout();

		final String[] files = getResources().getStringArray(R.array.Gallery211595_photo_files);
		// A missing index extra shows the first photo; an index outside the array throws here.
		final String photoPath = "Gallery211595" + File.separator + "gallery_1014445_880500_211595" + File.separator + files[getIntent().getIntExtra("index_position", 0)];
		try (InputStream in = getAssets().open(photoPath)) {
			// decodeStream gives null for data it cannot decode, which leaves the view empty. An
			// asset that cannot be opened is only logged, so the screen likewise opens with no
			// photo.
			photoView.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final String[] getNavigationClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery211595_activity_title);
	}

	@Override
	protected final boolean isRootActivity() {
		return false;
	}

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	@Override
	protected final void setupContentView() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}
}
