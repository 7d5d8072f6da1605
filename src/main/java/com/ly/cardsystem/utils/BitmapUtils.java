/*
 * The methods form a chain: a Uri becomes a file path, the path gives a reduced bitmap and its
 * EXIF angle, rotation turns the bitmap upright, and the result is saved to a file or
 * Base64-encoded. All methods are static and share no state.
 */
package com.ly.cardsystem.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture files: paths, orientation, scaling, saving and Base64 for uploads. */
public class BitmapUtils {

	private BitmapUtils() {
	}

	/** file:// or content:// Uri to a file path (null when unknown). */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is taken as a bare path; a scheme other than file or content yields
		// null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				// No row, or no DATA column, leaves data null; the cursor is closed either way.
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/** EXIF orientation of a picture as 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Other orientation values, such as flips, and unreadable files both give 0, so no
		// rotation is applied.
		return 0;
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// This returns a new bitmap and does not recycle the input. At 90 or 270 degrees width and
		// height swap, so 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/** Writes the bitmap to path: PNG for a .png name, else JPEG. */
	public static void saveMyBitmap(String path, Bitmap bitmap) {
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Quality 100 matters only for JPEG, since PNG is lossless; write errors are printed
			// and not rethrown.
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Decodes a file scaled down by a power of two to about reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// The sample size doubles while both halves stay at or above the request. For 4000x3000
		// with a 1000x750 request it goes 1, 2, 4 and stops, decoding at 1000x750. Each side
		// therefore stays at least the requested size.
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** PNG bytes of the bitmap as Base64 (the upload's "file" field). */
	public static String Bitmap2String(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// NO_WRAP keeps the text on a single line, without the line breaks Base64 otherwise
		// inserts every 76 characters.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}
}
