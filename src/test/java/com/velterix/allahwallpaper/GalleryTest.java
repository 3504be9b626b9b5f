/*
 * Robolectric tests that drive the gallery as a user would, starting from the launcher activity
 * the manifest names. They check thumbnails loading off the main thread, the photo viewer, the
 * long-press menu, and the wallpaper and share flows. The wallpaper flow runs through the storage
 * permission request with code 2, which the tests answer by hand. Several tests call
 * getNextStartedActivity first to discard an earlier start, so the next read returns the activity
 * under test.
 */
package com.velterix.allahwallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Expected centre colours of the three placeholder photos, indexed by adapter position.
	 */
	static final int[] COLOURS = { 0xc62828, 0x2e7d32, 0x1565c0 };

	/** Starts the app as Android does: the launcher activity that the manifest names. */
	static Gallery211595 launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is loaded by name so the test follows the manifest; the cast below
		// fails if that launcher is not the gallery.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, resume and visible, so views are laid
		// out when the test reads them.
		return (Gallery211595) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static ImageView thumbnail(Gallery211595 gallery, int position) throws InterruptedException {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// This assumes the holder at that position is laid out; otherwise
		// findViewHolderForAdapterPosition gives null.
		ImageView view = recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
		// A non-null tag means the thumbnail is still loading, because ThumbnailLoadCallback
		// clears it once the drawable is set. Each pass sleeps so the decoder thread can work,
		// then idles the main looper to run the posted callback. That is at most 200 × 10 ms = 2
		// s, after which the view is returned as it is.
		for (int i = 0; i < 200 && view.getTag() != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	/** The placeholder photos' colours, JPEG's rounding allowed. */
	static void assertColour(int expected, ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Only the centre pixel is sampled.
		int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Shifts 0, 8 and 16 compare the three colour bytes one at a time and ignore alpha. For
		// example, expected >> 8 & 0xff is the middle byte. The ints widen to the double overload,
		// so each byte may differ by up to 3.
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 3);
	}

	@Test
	public void opensGalleryFromLauncher() throws Exception {
		Gallery211595 gallery = launch();
		assertEquals("Allah Wallpaper", gallery.getTitle().toString());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// One item for each asset photo.
		assertEquals(3, recycler.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView view = thumbnail(gallery, i);
			// A null tag means the load finished rather than timed out.
			assertNull(view.getTag());
			assertEquals(view.getWidth(), view.getHeight());
			assertColour(COLOURS[i], view);
		}
		// The gallery does not show ads, so its ad area is hidden.
		assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void recycledViewDoesNotTakeAnotherPathsThumbnail() throws Exception {
		Gallery211595 gallery = launch();
		// A recycled view whose tag now asks for a different path than the callback was made for.
		ImageView recycled = new ImageView(gallery);
		recycled.setTag("thumb2.jpg");
		new ThumbnailLoadCallback(recycled, "thumb1.jpg")
				.onThumbnailLoaded(new BitmapDrawable(gallery.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		// The stale drawable must not land on the view, and the tag must stay so the newer load
		// can still apply.
		assertNull(recycled.getDrawable());
		assertEquals("thumb2.jpg", recycled.getTag());
	}

	@Test
	public void upLeavesGallery() throws Exception {
		Gallery211595 gallery = launch();
		ActionBar bar = gallery.getSupportActionBar();
		// The gallery is not a root screen, so it gets the Up arrow.
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Up is handled as Back, which finishes the activity.
		shadowOf(gallery).clickMenuItem(android.R.id.home);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tapOpensViewerAtThatPhoto() throws Exception {
		Gallery211595 gallery = launch();
		// Position 1 is tried first because the viewer falls back to 0 when the extra is missing,
		// so only a nonzero position proves the extra is read.
		for (int position : new int[] { 1, 0 }) {
			((View) thumbnail(gallery, position).getParent()).performClick();
			Intent opened = shadowOf(gallery).getNextStartedActivity();
			assertEquals(position, opened.getIntExtra("index_position", -1));
			Gallery211595_Content viewer = (Gallery211595_Content) Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			assertEquals("Allah Wallpaper", viewer.getTitle().toString());
			// The viewer's content is its single ImageView, so it is child 0 of the content frame.
			assertColour(COLOURS[position], (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0));
		}
	}

	@Test
	public void longPressShowsMenu() throws Exception {
		Gallery211595 gallery = launch();
		((View) thumbnail(gallery, 0).getParent()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		// The order matters: chooseSetAsWallpaper clicks item 0 and the share test clicks item 1.
		assertEquals(2, items.getCount());
		assertEquals("Set as wallpaper", items.getItem(0).toString());
		assertEquals("Share", items.getItem(1).toString());
	}

	/** Long-presses a thumbnail and picks "set as wallpaper" in its menu. */
	static void chooseSetAsWallpaper(Gallery211595 gallery, int position) throws Exception {
		((View) thumbnail(gallery, position).getParent()).performLongClick();
		// Item 0 is "Set as wallpaper".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	static File savedWallpaper(String name) {
		// Saved wallpapers go to the "Allah Wallpaper" folder in the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Allah Wallpaper/" + name);
	}

	static byte[] photo(Context context, int number) throws Exception {
		// Asset numbers start at 1, so adapter position p is photo p + 1.
		try (InputStream in = context.getAssets().open("Gallery211595/gallery_1014445_880500_211595/photo" + number + ".jpg")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void setAsWallpaperSavesPhotoAndOpensChooser() throws Exception {
		Gallery211595 gallery = launch();
		chooseSetAsWallpaper(gallery, 1);
		// Permission is not yet granted, so choosing the item first asks for it with request code
		// 2.
		PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		shadowOf(gallery).getNextStartedActivity();

		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// The result is delivered by hand; the save happens only in this callback.
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		File saved = savedWallpaper("wallpaper.jpg");
		// Position 1 is saved as wallpaper.jpg with photo 2's exact bytes.
		assertArrayEquals(photo(gallery, 2), Files.readAllBytes(saved.toPath()));
		List<Intent> broadcasts = shadowOf(gallery.getApplication()).getBroadcastIntents();
		// The media scanner broadcast is the last one sent and names the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser offers the image through the MediaStore row inserted for it, not through the
		// file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		assertEquals(saved.getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));

		// With permission already granted, the save happens at once. wallpaper.jpg exists, so
		// photo 1 is saved as wallpaper1.jpg instead of overwriting it.
		chooseSetAsWallpaper(gallery, 0);
		assertArrayEquals(photo(gallery, 1), Files.readAllBytes(savedWallpaper("wallpaper1.jpg").toPath()));
	}

	@Test
	public void withNoAppForSetAsThePlatformPickerOpens() throws Exception {
		Gallery211595 gallery = launch();
		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With activity checking on, intents that nothing resolves cannot be started. Only the
		// platform picker is registered, so the gallery must fall back to ACTION_SET_WALLPAPER.
		shadowOf(gallery.getApplication()).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = picker.activityInfo.name = "picker";
		shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		chooseSetAsWallpaper(gallery, 0);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void rationaleCancelAsksNothingAndRefusalSavesNothing() throws Exception {
		Gallery211595 gallery = launch();
		// When the platform says to show a rationale, the gallery shows its own dialog before
		// asking.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		// Negative comes first, and the next pass asserts no request was made. Positive then leads
		// to the request.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertNull(shadowOf(gallery).getLastRequestedPermission());
			chooseSetAsWallpaper(gallery, 0);
			android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(gallery.getString(R.string.file_save_permission_request),
					((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
			rationale.getButton(button).performClick();
			// Button clicks post their work, so the looper is idled before checking.
			shadowOf(Looper.getMainLooper()).idle();
		}
		PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		shadowOf(gallery).getNextStartedActivity();
		// A refusal must leave no file behind and start nothing.
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(savedWallpaper("wallpaper.jpg").exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void wallpaperChangeToastsOnlyAfterTheAppSetIt() throws Exception {
		Gallery211595 gallery = launch();
		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		// A wallpaper change the app did not cause shows no toast.
		gallery.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		chooseSetAsWallpaper(gallery, 0);
		// Two changes after one set show a single toast, so the pending flag is cleared by the
		// first.
		for (int i = 0; i < 2; i++) {
			gallery.sendBroadcast(changed);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareServesThePhotoThroughTheProvider() throws Exception {
		Gallery211595 gallery = launch();
		((View) thumbnail(gallery, 2).getParent()).performLongClick();
		// Item 1 is "Share".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream URI points at FileAssetProvider, so these reads run through its getType and
		// openAssetFile.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		ContentResolver resolver = gallery.getContentResolver();
		// The type comes from the ".jpg" extension.
		assertEquals("image/jpeg", resolver.getType(stream));
		try (InputStream in = resolver.openInputStream(stream)) {
			// Position 2 is photo 3, served byte for byte.
			assertArrayEquals(photo(gallery, 3), in.readAllBytes());
		}
		// A missing asset must surface as FileNotFoundException rather than another IOException.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
				Uri.parse("content://com.velterix.allahwallpaper.provider.FileAssetProvider/Gallery211595/missing.jpg")));
	}
}
