/*
 * Serves the app's bundled assets to other apps through content URIs whose path, minus its leading
 * slash, is the asset path. Both asset-open methods return a descriptor from AssetManager.openFd
 * and turn any IOException into a FileNotFoundException with a localized message. query reports a
 * single row describing the file, and every file is typed as JPEG. Insert, delete and update
 * change nothing, openFile returns null, and onCreate must run first because it sets the
 * AssetManager the other methods use.
 */
package com.seldetor.amor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set only in onCreate; the open and query methods use it without a null check.
	 */
	private AssetManager assets;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Returned for any URI, whatever the asset holds, and matches the MIME type that query
		// reports.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Formats the localized error string with the URI as its argument, reaching resources through
	 * the application singleton because the method is static.
	 */
	private static String buildErrorMessage(Uri uri) {
		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
	
	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}
	
	@Override
	public AssetFileDescriptor openAssetFile (Uri uri, String mode) throws FileNotFoundException {
		String filePath = uri.getPath();
		// Drops the leading slash, so the path "/Gallery146895/a.jpg" becomes the asset path
		// "Gallery146895/a.jpg".
		filePath = filePath.substring(1);		
		if (filePath == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assets.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri,String mode){
         return null;
	}
	
	@Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle opts) throws FileNotFoundException {
		// Resolves the asset the same way as openAssetFile; the requested type and options are not
		// consulted.
		String filePath = uri.getPath();
		filePath = filePath.substring(1);		
		if (filePath == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assets.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}				
	}	

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// In order to determine the file size, we have to open the file... ugh.
		String filePath = uri.getPath();
		filePath = filePath.substring(1);
		// Stays 0 when the asset can't be opened or is empty, and in that case the SIZE column is
		// left out below.
		long fileSize = 0;
		if (filePath != null) {
			try {
				AssetFileDescriptor fileDescriptor = assets.openFd(filePath);
				if (fileDescriptor != null) {
					fileSize = fileDescriptor.getLength();
					try {
						// The descriptor is opened only to read its length, so it is closed right
						// away.
						fileDescriptor.close();
					} catch (IOException e) {
						// ignore this error
					}
				}
			} catch (IOException e) {
				// just treat as no file
			}
		}
		
		String[] columnNames;
		if (fileSize == 0) {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA };		
		} else {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA };			
		}
		MatrixCursor cursor = new MatrixCursor(columnNames);
	    Object[] values;
		// Values follow the column order chosen above; the display name and the DATA column both
		// get the last path segment, e.g. "a.jpg".
		if (fileSize == 0) {
	    	values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
		} else {
	    	values = new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() };		    	
		}
		cursor.addRow(values);		
	    return cursor;
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
		
}
