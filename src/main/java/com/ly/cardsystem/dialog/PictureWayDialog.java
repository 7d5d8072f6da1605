package com.ly.cardsystem.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ly.cardsystem.utils.IMGCrop;

import java.io.File;

/**
 * Picks a picture: the camera (request 0, output in IMGCrop.imageUriFromCamera) or the album
 * (request 1). The activity starts them so its onActivityResult gets the plain request codes.
 */
public class PictureWayDialog extends DialogFragment {

	public PictureWayDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto(getActivity());
						} else {
							pickFromAlbum(getActivity());
						}
						dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	private void takePhoto(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		IMGCrop.imageUriFromCamera = Uri.fromFile(new File(dir, "camera_"
				+ System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, IMGCrop.imageUriFromCamera);
		activity.startActivityForResult(intent, 0);
	}

	private void pickFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}
}
