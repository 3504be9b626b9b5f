/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a viewer activity on tap, and
 * offers "set as wallpaper" and "share" from a long-press context menu. onCreate sizes square
 * thumbnails from the display and wires a RecyclerView to ThumbnailAdapter, whose holders report
 * taps back through onPhotoSelected and build context menus where the item id is the adapter
 * position and the group id picks the action. The wallpaper action checks storage write permission
 * in onContextItemSelected, possibly resuming in onRequestPermissionsResult, then applyWallpaper
 * either streams the asset to WallpaperManager or copies it to public Pictures and hands a
 * MediaStore URI to a "Set as" chooser. The wallpaperChanging flag is shared between
 * applyWallpaper and a receiver registered in onCreate and unregistered in onDestroy, so a success
 * toast appears only for changes this activity started. Sharing sends a content URI built from the
 * asset path.
 */
package com.velterix.allahwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery211595 extends AndromoActivity implements PhotoSelectionListener {

	/**
	 * -1 means not yet resolved; onCreate asks PhotoSetResolver only while it still holds -1.
	 */
	int photoSetIndex = -1;


	/**
	 * Static flags shared with ThumbnailHolder, which reads them to decide whether to register a
	 * context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, so the wallpaper entry stays hidden for the whole
	 * process on devices DeviceInfo reports as restricted.
	 */
	private static boolean wallpaperEnabled = !DeviceInfo.isWallpaperRestricted();

	/**
	 * One static ad manager for every instance; shouldShowAds queries it with the key "none".
	 */
	private static AndromoActivity.AdManager adManager = new AndromoActivity.AdManager();

	private int lastPosition = -1;

	ThumbnailAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	

	/**
	 * Position saved before asking for storage permission, so onRequestPermissionsResult can
	 * resume the wallpaper step for the same photo.
	 */
	private int selectedPosition;
	/**
	 * Request code read by the rationale dialog callback; set to Menu.FIRST + 1 before any dialog
	 * is shown.
	 */
	int pendingPermissionRequest;
	/**
	 * Set true just before a wallpaper change is started, cleared by the receiver when the change
	 * broadcast arrives or by the IOException handlers, so it gates the success toast.
	 */
	private boolean wallpaperChanging = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Edge length in pixels of each square thumbnail; 0 until onCreate computes it from the
	 * display.
	 */
	private int	thumbnailSize = 0;

	/**
	 * 0 selects a list, 1 a grid; any other value falls back to a list in onCreate.
	 */
	private int layoutMode = 1;
			
	
	private int columnCount = 0;
	
	/**
	 * Maps an adapter position to the full-size asset path; the position must lie within the
	 * photo_files array or the lookup throws. An entry "a.jpg" yields
	 * "Gallery211595/gallery_1014445_880500_211595/a.jpg", and an empty entry yields "".
	 */
	private String getPhotoPath(final int position) {
		String[] files = getResources().getStringArray(R.array.Gallery211595_photo_files);

		if (files[position] != "") {
			return "Gallery211595" + File.separator + "gallery_1014445_880500_211595" + File.separator + files[position];
		}
		
		return "";
	}

	/**
	 * Does nothing unless wallpaperEnabled. Takes one of two routes: stream the asset straight
	 * into WallpaperManager, or copy it to shared storage and let another app apply it through
	 * ACTION_ATTACH_DATA.
	 */
	private void applyWallpaper(final int position) {
		if (wallpaperEnabled) {
		
		    boolean setDirectly = false;
		    
		    // Set the wallpaper directly on old SDKs, unless the fallback
		    // reports that it can handle it.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) setDirectly = true;
		    if (WallpaperFallback.isCropSupported()) setDirectly = false;
		    
		    // Crop support overrides the SDK check, so the direct route runs only below
		    // Gingerbread without crop support; for example API 8 without it streams directly,
		    // while API 9 and above always use the chooser.
		    if (setDirectly) {
		        
		    	final String photoPath = getPhotoPath(position);
	            
	            if (photoPath != "") {
	                try {
	                    // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast it
	                    // causes finds the flag set and shows the toast; lowered on failure so a
	                    // later unrelated change stays silent.
	                    wallpaperChanging = true;
	                    InputStream in = getResources().getAssets().open(photoPath);
	                    WallpaperManager wpm = WallpaperManager.getInstance(this);
	                    try {
	                        wpm.setStream(in);
	                    } finally {
	                        // Closed in finally so the asset stream is released even when
	                        // setStream throws; that IOException still reaches the catch below.
	                        in.close();
	                    }
	
	                    getString(R.string.Gallery211595_activity_title);
	                } catch (IOException ex) {
	                    wallpaperChanging = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
			    
		    }
		    else {
		    	
		        if (!wallpaperEnabled) {
		        	return;
		        }
		
		
		        final String photoPath = getPhotoPath(position);
		        
		    	if (photoPath != "") {
			        // Saved under the base name "wallpaper" with a numeric suffix when taken; this
			        // write to public storage is why onContextItemSelected asks for
			        // WRITE_EXTERNAL_STORAGE first.
			        final Uri photoUri = saveToPictures(position, wallpaperEnabled);
			
			        if (photoUri != null) {
			
			    		
			        	final File file = new File(photoUri.getPath());
			        	
			    		final String [] paths = new String[] { file.getAbsolutePath() };
			    		// Looks up the MediaStore row whose DATA column equals the saved file's
			    		// absolute path, to turn the file into a content URI that other apps can
			    		// open.
			    		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", paths, null);
			    		
			    		Uri imageUri = null;
			    	    
			    	    if (c != null && c.moveToFirst()) {
			    
			    	      int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			    	      imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			    	    }
			    	    else {
			    	    
				        	// When no row matches yet, for instance because the scanner broadcast
				        	// has not been handled, a row holding only the path is inserted to
				        	// obtain a content URI.
				        	if (file.exists()) {
				        		ContentValues values = new ContentValues();
				        		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
					    
				        		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				    		}
				        }
			    	    // The cursor is closed after either branch, once the id has been read.
			    	    if (c != null) c.close();
			    
			    	    if (imageUri != null) {
				    
				    	    // ACTION_ATTACH_DATA with an image type is the "Set as" request; the
				    	    // flags let the chosen app read and write the content URI.
				    	    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	
						    attachIntent.setDataAndType(imageUri,"image/*");
							attachIntent.putExtra("mimeType", "image/*");
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							final Intent	chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
		
							// NEW_TASK runs the chooser and the picked app in their own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getString(R.string.Gallery211595_activity_title);
							            
				            try {
				                // The app picked in the chooser sets the wallpaper for this activity.
				                wallpaperChanging = true;
				                startActivity(chooser);
				            }
				            catch (ActivityNotFoundException ex) {
				            	// Reached when no app handles the chooser: WallpaperFallback is
				            	// tried first, then the asset is streamed into WallpaperManager
				            	// the same way as the direct route.
				            	if (WallpaperFallback.isAvailable()) {
				            		WallpaperFallback.launch(this);
				            	}
				                else {
				                	try {
					                	if (photoPath != "") {
					        	            try {
					        	                wallpaperChanging = true;
					        	                InputStream in = getResources().getAssets().open(photoPath);
					        	                WallpaperManager wpm = WallpaperManager.getInstance(this);
					        	                try {
					        	                    wpm.setStream(in);
					        	                } finally {
					        	                    in.close();
					        	                }
					        	
					        	                getString(R.string.Gallery211595_activity_title);
					        	            } catch (IOException e2) {
					        	                wallpaperChanging = false;
					        	                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					        	            }
					        	        }
				                	}
				                	catch (NullPointerException npe) {
				                		// Ignored; nothing else to fall back to.
				                	}
				                }
				                // Ends the method after any fallback so nothing further runs for
				                // this position.
				                return;
				            }
			    	    }
			        }
		        }
		    }
		}
	}

	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperChanging
	 * is set and then clears it, so each requested change gives one toast and outside changes give
	 * none.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (wallpaperChanging) {

	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperChanging = false;
	        }
	    }
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Menu.FIRST + 1 is the request code passed by both permission requests in
		// onContextItemSelected; change them together. On grant, the wallpaper step resumes for
		// the position saved before asking.
		if (requestCode == Menu.FIRST + 1) {
			// An empty results array, as Android delivers when the request is interrupted, counts
			// as a denial and nothing is applied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		        applyWallpaper(selectedPosition);
			}
		}
		else {
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	private static String uniqueFilePath(final String parentDir, final String filename, String extension) {
	        String candidate = filename + extension;
	        File file = new File(parentDir, candidate);
	        int n = 0;
	        while (file.exists()) {
	            n += 1;
	            candidate = filename + n + extension;
	            file = new File(parentDir, candidate);
	        }
	        return "file://" + parentDir + File.separator + candidate;
	    }

	/**
	 * Copies the asset at position into the public Pictures/Allah Wallpaper folder and returns its
	 * file URI. It returns null only when the position has no photo. A failed copy is logged, its
	 * partial file deleted, and the URI still returned.
	 */
	private Uri saveToPictures(final int position, final boolean asWallpaper)
	{
	    String photoPath = getPhotoPath(position);

	    if (photoPath == "") return null;

	    Uri dst = null;
	    Uri src = Uri.parse(photoPath);
	    if (src != null) {
	        // The asset's last path segment is its file name; the extension keeps the dot, so
	        // "a.png" gives ".png".
	        String dstPath = src.getLastPathSegment();
	        String ext = dstPath.substring(dstPath.lastIndexOf("."));

	        // As a wallpaper the file is renamed "wallpaper" and keeps the asset's extension, so
	        // "a.png" becomes wallpaper.png, or wallpaper1.png if that exists.
	        if (asWallpaper) {
	            if (dstPath != null && !"".equals(dstPath)) {
	                ext = dstPath.substring(dstPath.lastIndexOf("."));
	                dstPath = "wallpaper";
	            } else {
	                dstPath = "wallpaper";
	                ext = ".jpg";
	            }
	        } else if (dstPath == null || "".equals(dstPath)) {
	            dstPath = "image";
	            ext = ".jpg";
	        }
	            
	        File dir;
	        // getExternalStoragePublicDirectory exists from Froyo on; older builds assemble the
	        // same Pictures path by hand.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Allah Wallpaper");
	        } else {
	            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Allah Wallpaper");
	        }
	            
	        // Creates the folder and any missing parents on first use.
	        if (!dir.exists()) dir.mkdirs();

	        String dstFileUri = dir.getAbsolutePath();
	        if (dstFileUri != null)
	            dstFileUri = uniqueFilePath(dstFileUri, dstPath, ext);

	        File dstFile = null;
	        if (dstFileUri != null) {
	            // Parsing the URI string back gives the plain path for the File the copy writes
	            // to.
	            dst = Uri.parse(dstFileUri);
	            if (dst != null)
	                dstFile = new File(dst.getPath());
	        }
	        if (dstFile != null) {
	            try {
	                // openFd throws for assets stored compressed in the package; that IOException
	                // lands in the catch below, which removes the partial file.
	                copyAssetToFile(getResources().getAssets().openFd(photoPath),
	                        dstFile);
	                // Asks the media scanner to index the new file so gallery apps and the
	                // MediaStore lookup in applyWallpaper can see it.
	                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dst));
	            } catch (IOException ex) {
	                ex.printStackTrace();
	                dstFile.delete();
	            }
	        }
	    }
	    return dst;
	}

	/**
	 * Copies the asset through buffered streams in 8 KB chunks. Errors are printed and rethrown to
	 * the caller, and the finally block closes the input before the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd,
	                                    File dstFile) throws IOException {
	    InputStream is = null;
	    OutputStream os = null;
	    try {
	        is = new BufferedInputStream(fd.createInputStream());
	        os = new BufferedOutputStream(new FileOutputStream(dstFile));
	        int n;
	        byte[] buf = new byte[8192];
	        // read returns -1 at end of stream and may fill less than the buffer, so only n bytes
	        // are written each pass.
	        while ((n = is.read(buf)) != -1) {
	            os.write(buf, 0, n);
	        }
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        throw ex;
	    } finally {
	        try {
	            if (is != null) is.close();
	            if (os != null) os.close();
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            throw ex;
	        }
	    }
	}

	/**
	 * Loads the viewer activity by class name and passes the tapped position as "index_position";
	 * CLEAR_TOP drops activities above an existing viewer. If the class cannot be found, the tap
	 * is ignored.
	 */
	@Override
	public final void onPhotoSelected(final int viewerIndex) {
		try {
			final Class<?> viewerClass = Class.forName("com.velterix.allahwallpaper.Gallery211595_Content");

			final Intent intent = new Intent(this, viewerClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", viewerIndex);
			
			ActivityNavigator.launch(this, intent);
		}
		catch(ClassNotFoundException cnf) {}
	}
	
	/**
	 * Binds one square thumbnail per entry of the index_files array, fetching drawables through
	 * the shared ThumbnailCache.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

		private final LayoutInflater inflater;
		 
		/**
		 * Forwards taps to the listener by adapter position and builds the long-press menu; the
		 * menu listener is attached only when at least one of the two actions is enabled.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,  View.OnCreateContextMenuListener {
		    ImageView thumbnail = null;
		    private PhotoSelectionListener listener;
		
		    public ThumbnailHolder(View root, int size, PhotoSelectionListener clickListener) {
		        super(root);
		        this.listener = clickListener;
		
		        root.setOnClickListener(this);
		        if (Gallery211595.wallpaperEnabled || Gallery211595.shareEnabled)
		        	root.setOnCreateContextMenuListener(this);
		        thumbnail = root.findViewById(R.id.thumbnail);

		        // The same width and height make each thumbnail a square of the size computed in
		        // onCreate.
		        if (thumbnail != null)
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		    }

			@Override
			public final void onClick(final View v)
			{
			    if (listener != null) {
			        // getAdapterPosition gives -1 (NO_POSITION) while the holder has no bound
			        // position, and that value is passed on unchanged.
			        listener.onPhotoSelected(getAdapterPosition());
			    }
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the item id of each menu entry; onContextItemSelected hands
				// items whose id is -1 to the superclass.
				final int position = getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);

			    if (Gallery211595.wallpaperEnabled) {
			    	// The group id picks the action: Menu.FIRST for wallpaper, Menu.FIRST + 2 for
			    	// share. Menu.FIRST + 1 is the permission request code.
			    	menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
			    }		    
			    if (Gallery211595.shareEnabled) {
			    	menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
			    }		    
			}
		}


	    private ThumbnailCache imageCache = null;
	    private int thumbnailSize;

	    public ThumbnailAdapter(Context context, int size, PhotoSelectionListener clickListener) {

	        inflater = LayoutInflater.from(context);
	        
	        imageCache = ThumbnailCache.getInstance(context);
	        resources = context.getResources();
	        // Thumbnails come from index_files while full images come from photo_files; both are
	        // indexed by the same position, and this array's length sets the item count.
	        photoFiles = resources.getStringArray(R.array.Gallery211595_photo_index_files);

	        thumbnailSize = size;
	        
	        this.clickListener = clickListener;
	    }

	    @Override
	    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new ThumbnailHolder(root, thumbnailSize, clickListener);
	    }

	    @Override
	    public final void onBindViewHolder(ThumbnailHolder holder, int position) {
	        if (holder != null && holder.thumbnail != null) {
	        	final String thumbPath = "Gallery211595" + File.separator + "gallery_1014445_880500_211595" + File.separator + photoFiles[position]; 
	        	ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, thumbPath);
	            
	            // The tag records the path the view is waiting for. When getDrawable returns a
	            // drawable it is shown at once and the tag cleared; otherwise the view keeps the
	            // tag and the callback is left to supply the image.
	            holder.thumbnail.setTag(thumbPath);
	            
	            BitmapDrawable d = imageCache.getDrawable(thumbPath, callback);
	            
	            if (d != null) {
	                holder.thumbnail.setImageDrawable(d);
	                holder.thumbnail.setTag(null);
	            }
	        }
	    }

	    @Override
	    public final int getItemCount() {
	        return photoFiles.length;
	    }

	    Resources resources;
	    String[] photoFiles;
	    private PhotoSelectionListener clickListener;
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		
		// Item ids carry adapter positions, as set in ThumbnailHolder.onCreateContextMenu.
		final int	position = item.getItemId();
		
		if (position == -1) return super.onContextItemSelected(item);
		
		final int	groupId = item.getGroupId();
		
		switch(groupId) {
	
	        case Menu.FIRST: {
	            if (wallpaperEnabled) {
	            	pendingPermissionRequest = Menu.FIRST + 1;
	            	selectedPosition = position;

	            	// Storage write permission is needed because applyWallpaper copies the photo
	            	// into public Pictures before handing it on.
	            	int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	            	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		            	// When Android advises a rationale, a dialog explains first. Both buttons
		            	// share one callback that requests permission only on OK, so Cancel leaves
		            	// the request unmade.
		            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		        			
		        			final String message = getString(R.string.file_save_permission_request);
		        			
		        			final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,final int which) {
									if (which != DialogInterface.BUTTON_POSITIVE) return;
									
						            ActivityCompat.requestPermissions(Gallery211595.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
								}
							};
		        			
							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, callback)
									.setNegativeButton(android.R.string.cancel, callback)
									.create()
									.show();
						}
						else {
						    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Menu.FIRST + 1);
						}
	            		// Returns at once; on a grant, the wallpaper step continues in
	            		// onRequestPermissionsResult using selectedPosition.
	            		return true;
	            	}
	            	
	                // Permission is already held, so the wallpaper is applied right away.
	                applyWallpaper(selectedPosition);
	            }
	        }; break;
	    
	        case Menu.FIRST + 1: {
	        }; break;

	        case Menu.FIRST + 2: {
	            if (shareEnabled) {
	            	// share returns null when sharing is off or the position has no photo; the
	            	// case then breaks and the method still returns true.
	            	final Intent i = share(position);
	            	
	            	if (i != null) {
	            		startActivity(i);
	            		return true;
	            	}
	            }
	        }; break;

	        default:
	        	return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds an ACTION_SEND chooser whose EXTRA_STREAM is a content URI on the app's asset
	 * provider, with the asset path appended; the MIME type is fixed at image/jpeg.
	 */
	private Intent share(final int position) {
		if (shareEnabled) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
		    
			final String photoPath = getPhotoPath(position);
			
		    if (photoPath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velterix.allahwallpaper.provider.FileAssetProvider/" + photoPath));
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
		    }
		}
		
		return null;
	}

	@Override
	public final String[] getNavigationClasses() {
		// The navigation targets come from the activity_000_classes string array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo Index";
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
		// Ads show only when the shared manager enables them for this activity under the key
		// "none".
		return adManager.isEnabled(this, "none");
	}

	@Override
	protected final void setupContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void refreshAds() {
		// After the base refresh, the banner in contentAdLayout is loaded again.
		super.refreshAds();

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can start so the change broadcast is never
        // missed; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        if (photoSetIndex == -1)
            photoSetIndex = PhotoSetResolver.resolve(this);

        
        initializeLayout();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            
            Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            // Starts from a third of the shorter side, then fits whole columns. On a 1000x1500
            // display: min(333, 500) = 333, 1000/333 = 3 columns, raised to 4 because 1000/333.0 >
            // 3, and the final size is 1000/4 = 250.
            thumbnailSize = Math.min(d.getWidth()/3, d.getHeight()/3);
            columnCount = d.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple, so the width is
            // then split evenly.
            if (columnCount < (double) d.getWidth() / thumbnailSize) columnCount++;
            
            // Recomputed from the column count so the columns fill the width, give or take the
            // integer remainder.
            thumbnailSize = d.getWidth() / columnCount;
            
            // Tells the RecyclerView that adapter changes never change its own size.
            recyclerView.setHasFixedSize(true);
            
            switch (layoutMode) {
            case 0: // List
            	
                layoutManager = new LinearLayoutManager(this);
            	
            	break;
            	
            case 1: // Grid

                layoutManager = new GridLayoutManager(this, columnCount);

                break;

            default: // Default
            	
                layoutManager = new LinearLayoutManager(this);

                break;
            	
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            photoAdapter = new ThumbnailAdapter(this, thumbnailSize, this);
            
            // Spacing is added only in grid mode, with 4.0F passed to GridSpacingDecoration.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            
        	recyclerView.setAdapter(photoAdapter);
        }
        


		// The banner loads once here and again each time refreshAds runs.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
    }

    @Override protected void onStart() { super.onStart(); }
    
    @Override protected void onResume() { super.onResume(); }

    @Override protected void onPause() { super.onPause(); }

    @Override protected void onStop() { super.onStop(); }

    /**
     * Unregistering pairs with the registerReceiver call in onCreate, so the receiver does not
     * outlive the activity.
     */
    @Override public void onDestroy() { super.onDestroy(); unregisterReceiver(wallpaperReceiver); }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
