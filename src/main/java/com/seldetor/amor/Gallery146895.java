/*
 * Shows the bundled photos in a grid of square thumbnails, with a per-photo context menu to set
 * the photo as wallpaper or share it, and opens a detail activity when a thumbnail is tapped.
 * Thumbnails come from one string-array resource and the full-size paths from another, both
 * resolved under the same asset folder, and adapter positions index into both. Setting a wallpaper
 * first secures the external-storage write permission, keeping the chosen position in
 * selectedIndex across the asynchronous request. applyWallpaper then either streams the asset
 * straight into WallpaperManager or exports it to the public Pictures folder and hands its
 * media-store URI to a "set as" chooser. Sharing passes a content URI on the FileAssetProvider
 * authority, and a receiver registered for the activity's lifetime toasts a success message only
 * for wallpaper changes this activity started.
 */
package com.seldetor.amor;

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

public class Gallery146895 extends AndromoActivity implements PhotoClickListener {

    /**
     * Fixed at true; read by the view holder to decide whether to attach the context menu and add
     * the Share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates the wallpaper menu item, the wallpaper action
     * and the whole of applyWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isBlocked();
    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in only in that case.
     */
    int themeId = -1;

    private int lastPosition = -1;
    /**
     * Set to true just before a direct setStream call and cleared on failure or by the receiver,
     * so only changes made here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so that the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override public final void onReceive(final Context context, final Intent intent) {
            // check to see if we're expecting the wallpaper update
            if (wallpaperPending) {
                // pop up a toast to let the user know the wallpaper was set
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that later wallpaper-changed broadcasts from other sources don't
                // repeat the toast.
                wallpaperPending = false;
            }
        }
    }

    // appends a counter to the name until no file with that name exists in the directory
    private static String uniqueFileUri(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        // Counting starts at 1 and is appended straight after the name: "wallpaper.jpg" is tried
        // first, then "wallpaper1.jpg", "wallpaper2.jpg", until a name is free.
        while (file.exists()) {
            ++counter;
            fileName = name + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; any IOException is printed and rethrown so
     * the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            // open the destination file
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int length;
            // write buffer - input to output
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Copies the photo at index into the public Pictures folder under an unused name and asks the
     * media scanner to index it. targetUri is set before copying, so it is returned even when the
     * copy throws; then the partial copy is deleted and a failure toast shown. It is null only when
     * getPhotoPath gives "".
     */
    private Uri exportPhoto(int index, boolean fullSize) {
        Uri targetUri = null;
        String assetUri = getPhotoPath(index);
        // Compares references, which matches because getPhotoPath returns its own "" literal when
        // the photo entry is blank.
        if (assetUri != "") {
            Uri sourceUri = Uri.parse(assetUri);
            if (sourceUri != null) {
                // get the name of the file
                String assetFileName = sourceUri.getLastPathSegment();
                String assetExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String destBaseFileName = "";
                String destExtension = "";
                // The only shown caller passes wallpaperEnabled, which is true whenever that call
                // is reached, so the destination becomes "wallpaper" plus the asset's extension,
                // e.g. "beach.jpg" gives "wallpaper.jpg", or "wallpaper1.jpg" if that name is
                // taken.
                if (fullSize) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        destBaseFileName = "wallpaper";
                        destExtension = ".jpg";
                    } else {
                        destExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        destBaseFileName = "wallpaper";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        destBaseFileName = "image";
                        destExtension = ".jpg";
                    } else {
                        destExtension = assetExtension;
                        destBaseFileName = assetFileName;
                    }
                }
                File dir;
                // From API 8 the platform's public Pictures directory is used; older builds build
                // the same Pictures path by hand under the external storage root, and both end in
                // the same app-named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Te Extra\u00f1o mi Amor");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Te Extra\u00f1o mi Amor");
                }
                // Created with any missing parents; if creation fails, opening the output file
                // throws an IOException, which the catch below handles.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String destinationFileName = dir.getAbsolutePath();
                if (destinationFileName != null) {
                    destinationFileName = uniqueFileUri(destinationFileName, destBaseFileName, destExtension);
                }
                File out = null;
                if (destinationFileName != null) {
                    // targetUri is assigned before the copy, which is why the caller still
                    // receives it when the copy fails.
                    targetUri = Uri.parse(destinationFileName);
                    if (targetUri != null) {
                        out = new File(targetUri.getPath());
                    }
                }
                if (out != null) {
                    try {
                        // Opens the asset by its relative path; the media-scanner broadcast that
                        // follows lets the media store index the new file, which applyWallpaper
                        // then looks up.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetUri);
                        copyAssetToFile(afd, out);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        out.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Reads the full-size photo array, while the adapter counts and binds from the thumbnail
     * array, so both arrays must have the same length and order for a position to pick the same
     * photo.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] assetUris = getResources().getStringArray(R.array.Gallery146895_photo_files);
        if (!"".equals(assetUris[index])) {
            // A non-blank entry "a.jpg" becomes
            // "Gallery146895/gallery_786213_687679_146895/a.jpg", the same folder the adapter
            // loads thumbnails from.
            result = "Gallery146895/gallery_786213_687679_146895/" + assetUris[index];
        }
        return result;
    }

    /**
     * Holds the chosen position while the permission request is pending so that
     * onRequestPermissionsResult applies the same photo.
     */
    private int selectedIndex;

    private void applyWallpaper(int index) {
        // only when wallpaper support is enabled
        if (wallpaperEnabled) {
            // is this earlier than Gingerbread?
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperWorkaround.prefersChooser())) {
                // the older wallpaper manager can just take the stream data straight from the asset file
                String assetUri = getPhotoPath(index);
                if (assetUri != "") {
                    try {
                        // apply it as the system wallpaper
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetUri);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    // export the photo and get a file object for it
                    String assetUri = getPhotoPath(index);
                    if (assetUri != "") {
                        // wallpaperEnabled is necessarily true here, so a full-size copy named
                        // "wallpaper" is exported.
                        Uri exportedUri = exportPhoto(index, wallpaperEnabled);
                        File exportedFile = new File(exportedUri.getPath());
                        String absoluteFilename = exportedFile.getAbsolutePath();
                        // look up the exported file in the media store
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{ absoluteFilename }, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // The row id becomes a content URI such as EXTERNAL_CONTENT_URI +
                            // "/42", which receiving apps can open through the media store.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (exportedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteFilename);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // ATTACH_DATA with an image type lists the apps that accept the
                            // picture as a target, and the grant flags let the chosen app open the
                            // media URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task from this activity.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                // A successful launch ends the method; the fallbacks below run
                                // only when no activity handles the intent.
                                return;
                            } catch (ActivityNotFoundException e) {
                                // no app has declared it can do this intent, use the workaround method if one needs to be applied
                                if (WallpaperWorkaround.isNeeded()) {
                                    // WallpaperWorkaround takes over when it reports it is needed;
                                    // otherwise the asset is streamed into WallpaperManager as on
                                    // the older-platform path.
                                    WallpaperWorkaround.apply(this);
                                } else {
                                    // the selection method seems to have failed, try the lowest common denominator method
                                    try {
                                        // try using the named asset URI to get a wallpaper stream
                                        if (assetUri != "") {
                                            try {
                                                // apply it as the system wallpaper
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetUri);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException io) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // just in case
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // this activity can go directly back, no other special handling needed
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * The item id carries the adapter position and the group id the action, as set in
     * onCreateContextMenu. An id of NO_POSITION goes straight to super.
     */
    @Override public boolean onContextItemSelected(final MenuItem item) {
        final int positionId = item.getItemId();
        if (positionId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Stored in a field so that the rationale dialog's listener, which runs
                        // later, requests with the same code that onRequestPermissionsResult
                        // accepts.
                        permissionRequestCode = 2;
                        selectedIndex = positionId;
                        // If the permission is already granted the wallpaper is applied at once;
                        // otherwise it is requested, with an explanation dialog first when the
                        // system reports that one should be shown.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        // Both dialog buttons share this listener; only OK goes on
                                        // to request the permission, so Cancel leaves the
                                        // wallpaper unset.
                                        if (i != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery146895.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };
                                new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create()
                                .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            applyWallpaper(selectedIndex);
                        }
                    }
                    break;
                }
                case 2: {
                    // Consumes the item without any action, falling through to return true.
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        // The stream URI is a content URI on the FileAssetProvider authority whose
                        // path is the asset path; the provider strips the leading slash and opens
                        // that asset.
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetUri = getPhotoPath(positionId);
                            if (assetUri != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.seldetor.amor.provider.FileAssetProvider/" + assetUri));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank photo entry launches nothing, but the item still counts
                                // as handled.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        return true;
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the code used for the storage permission, is handled here; any other code
        // goes to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A single permission is requested, so only the first result is checked; a denial does
        // nothing and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(selectedIndex);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and paired with the unregister call in
        // onDestroy; removing either side breaks the pairing.
        registerReceiver(wallpaperReceiver, intentFilter);
        // set the theme id
        if (themeId == -1) {
            themeId = ThemeUtils.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery146895_activity_title);
        // When the layout has no recycler view the list setup is skipped and only the ad is
        // loaded.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The cell width starts as a third of the shorter screen side and the column count is
            // rounded up: at 1920x1080, width = min(640, 360) = 360, 1920 / 360 = 5 with 5.33 left
            // over, so there are 6 columns and itemWidth = 1920 / 6 = 320.
            int width = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / width;
            if (columnCount < display.getWidth() / (double)width) {
                columnCount += 1;
            }
            // Each thumbnail is a square of this side, passed to the adapter and then to each view
            // holder.
            itemWidth = display.getWidth() / columnCount;
            // improve performance since changes in content do not change layout size
            recyclerView.setHasFixedSize(true);
            // pick the layout manager for the layout type
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // specify an adapter
            adapter = new PhotoAdapter(this, itemWidth, this);
            // set up the divider decoration
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            // configure the recycler view
            recyclerView.setAdapter(adapter);
        }
        // Loaded at creation and loaded again into the same layout by onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, contentAdLayout);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, layout);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override protected boolean isDetailActivity() {
        return false;
    }

    @Override protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146895_activity_title);
    }

    @Override protected boolean isToolbarEnabled() {
        return true;
    }

    @Override protected void setContentView() {
       setContentView(R.layout.photo_index_main);
    }

    @Override public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Every position, including NO_POSITION (-1) if the holder has none, goes through the default
     * branch to the same content activity, with the position in the "index_position" extra.
     */
    @Override public final void onPhotoClicked(int position) {
        String activityClassName = "com.seldetor.amor.";
        try {
            Class<?> clazz;
            switch (position) {
                default: {
                    // The class is looked up by name at run time, so a missing class is caught
                    // below and the tap does nothing.
                    clazz = Class.forName(activityClassName + "Gallery146895_Content");
                    break;
                }
            } // end switch
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP returns to an existing instance of the target activity in the back stack
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            NavigationUtils.startActivity(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // may be trying to launch an invalid activity
        }
    }

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Computed in onCreate from the display size; it stays 0 when the layout has no recycler view.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * Fixed at 1, which selects the grid layout with computed columns and the spacing decoration;
     * 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;
    /**
     * Read by the rationale dialog's listener when it requests the permission.
     */
    int permissionRequestCode;

    /**
     * Adapts the thumbnail file list to square grid cells; each bound view is tagged with its
     * asset path while its image is pending, and clicks and context menus from each cell are
     * passed back through the view holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ThumbnailLoader imageLoader = null;
        Resources resources;
        /**
         * The thumbnail array, distinct from the full-size array that getPhotoPath reads.
         */
        int photoFilesArrayId = R.array.Gallery146895_photo_index_files;
        String[] photoFileNames;
        private int itemSize;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            photoFileNames = resources.getStringArray(photoFilesArrayId);
            this.itemSize = itemSize;
            this.listener = listener;
        }


        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // create the callback that fills in the thumbnail once it is loaded
                String assetUri = "Gallery146895/gallery_786213_687679_146895/" + photoFileNames[position];
                // The callback receives the view and the asset path, so the loaded image can be
                // placed in the cell later if it is not returned right away.
                ImageCallback imageCallback = new ImageCallback(photoViewHolder.thumbnail, assetUri);
                photoViewHolder.thumbnail.setTag(assetUri);
                BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(assetUri, imageCallback);
                // A drawable returned at once is shown immediately and the pending tag is cleared;
                // otherwise the image is left to the callback.
                if (bitmapDrawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
             }
        }


        @Override public final int getItemCount() {
            // The item count comes from the thumbnail array, which sets the range of positions
            // passed to getPhotoPath and onPhotoClicked.
            return photoFileNames.length;
        }


        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and the listener, which is the activity
            // itself.
            return new PhotoViewHolder(v, itemSize, listener);
        }


        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail into a square of the computed item width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }


            @Override public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the adapter is being
                    // updated; it is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }


            @Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // menu is keyed with the index of the photo, allowing the onContextItemSelected handler to
                // perform the correct action on the currently-selected photo
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id carries the action (1 wallpaper, 3 share) and the item id the
                    // position, which onContextItemSelected decodes.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
