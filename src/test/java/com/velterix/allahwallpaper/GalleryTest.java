package com.velterix.allahwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	static final int[] COLOURS = { 0xc62828, 0x2e7d32, 0x1565c0 };

	/** Starts the app as Android does: the launcher activity that the manifest names. */
	static Gallery211595 launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (Gallery211595) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static ImageView thumbnail(Gallery211595 gallery, int position) throws InterruptedException {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		ImageView view = recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
		for (int i = 0; i < 200 && view.getTag() != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	/** The placeholder photos' colours, JPEG's rounding allowed. */
	static void assertColour(int expected, ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 3);
	}

	@Test
	public void opensGalleryFromLauncher() throws Exception {
		Gallery211595 gallery = launch();
		assertEquals("Allah Wallpaper", gallery.getTitle().toString());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		assertEquals(3, recycler.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView view = thumbnail(gallery, i);
			assertNull(view.getTag());
			assertEquals(view.getWidth(), view.getHeight());
			assertColour(COLOURS[i], view);
		}
		assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void recycledViewDoesNotTakeAnotherPathsThumbnail() throws Exception {
		Gallery211595 gallery = launch();
		ImageView recycled = new ImageView(gallery);
		recycled.setTag("Gallery211595/gallery_1014445_880500_211595/thumb2.jpg");
		new ThumbnailLoadCallback(recycled, "Gallery211595/gallery_1014445_880500_211595/thumb1.jpg")
				.onThumbnailLoaded(new BitmapDrawable(gallery.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertNull(recycled.getDrawable());
		assertEquals("Gallery211595/gallery_1014445_880500_211595/thumb2.jpg", recycled.getTag());
	}

	@Test
	public void upLeavesGallery() throws Exception {
		Gallery211595 gallery = launch();
		ActionBar bar = gallery.getSupportActionBar();
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(gallery).clickMenuItem(android.R.id.home);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tapOpensViewerAtThatPhoto() throws Exception {
		Gallery211595 gallery = launch();
		for (int position : new int[] { 1, 0 }) {
			((View) thumbnail(gallery, position).getParent()).performClick();
			Intent opened = shadowOf(gallery).getNextStartedActivity();
			assertEquals(position, opened.getIntExtra("index_position", -1));
			Gallery211595_Content viewer = (Gallery211595_Content) Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			assertEquals("Allah Wallpaper", viewer.getTitle().toString());
			assertColour(COLOURS[position], (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0));
		}
	}
}
