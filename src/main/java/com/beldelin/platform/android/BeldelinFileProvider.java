package com.beldelin.platform.android;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the update package that Beldelin.downloadApk saved to the package installer as a content Uri, read only.
 * Declared in the manifest with the authority "<package>.beldelin.fileprovider" and grantUriPermissions.
 */
public class BeldelinFileProvider extends ContentProvider {

	static Uri getUri(Context context, File file) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
				.authority(context.getPackageName() + ".beldelin.fileprovider").appendPath(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Only a file of the folder downloadApk saves to. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getExternalFilesDir(null), new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
