/*
 * Static fields link a started picture intent with its later result. crop stores a fresh output
 * Uri in cropImageUri before starting the crop for request 2, so the result handler reads the file
 * from there. A later crop replaces the stored Uri. The static block runs once, when the class is
 * first used, and sets a VM policy with no checks enabled.
 */
package com.ly.cardsystem.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture picking shared by PictureWayDialog and the screens: the camera writes to
 * imageUriFromCamera (request 0), the album answers request 1, and the crop writes to
 * cropImageUri (request 2).
 */
public class IMGCrop {
	/** 拍照图片保存位置 */
	public static Uri imageUriFromCamera;
	/** 裁剪后图片保存位置 */
	public static Uri cropImageUri;

	static {
		// The camera and crop apps get file:// Uris, which newer targets refuse by default.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	private IMGCrop() {
	}

	/** A new file Uri for a picture in the app's picture folder. */
	private static Uri newImageUri(Context context, String prefix) {
		// The external folder can be null when shared storage is unavailable, so internal files
		// are used instead; the millisecond stamp gives each call its own file name.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
	}

	/** 裁剪成正方形 */
	public static void cropImageSquare(Activity activity, Uri srcUri) {
		crop(activity, srcUri, true);
	}

	/** 自由比例裁剪 */
	public static void cropImage(Activity activity, Uri srcUri) {
		crop(activity, srcUri, false);
	}

	private static void crop(Activity activity, Uri srcUri, boolean square) {
		cropImageUri = newImageUri(activity, "crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		// With return-data false, the picture comes back only as the file at EXTRA_OUTPUT, not as
		// a bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, 2);
	}
}
