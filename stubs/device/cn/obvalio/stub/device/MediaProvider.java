package cn.obvalio.stub.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the device's media provider (authority {@code media}), NOT the real one: the
 * host (Robolectric) has none. For an app targeting below 30, SDK 35 turns the {@code file://}
 * output handed to the camera into a content Uri by asking this provider to scan the file
 * ({@code MediaStore.scanFile}). It answers that call with a content Uri for the file and opens the
 * file behind such a Uri, so the camera's part can write through it. Nothing else is served.
 */
public class MediaProvider extends ContentProvider {
	/** MediaStore's scan call; the constant is hidden in the SDK. */
	private static final String SCAN_FILE = "scan_file";

	/** The scanned files' paths; a file's id is its place here plus one. */
	private final List<String> files = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		if (!SCAN_FILE.equals(method)) {
			return null;
		}
		if (!files.contains(path)) {
			files.add(path);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", files.indexOf(path) + 1));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int id = (int) ContentUris.parseId(uri);
		if (id < 1 || id > files.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(files.get(id - 1)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
