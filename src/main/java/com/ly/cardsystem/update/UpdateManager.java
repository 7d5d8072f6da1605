/*
 * checkUpdate asks NetConn.updateInfo for the server's version data and compares its no value with
 * this app's versionName through isNewer. Only when the server's version is newer does it move to
 * the UI thread and show a dialog with content and downPath. The Context must be an Activity,
 * since it is cast for runOnUiThread, isFinishing and the dialog. Errors from the version request
 * are ignored, so a failed check shows nothing.
 */
package com.ly.cardsystem.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;

import java.util.Map;

/**
 * Update check: asks the server for the latest version (NetConn.updateInfo) and, when it is newer
 * than this app's versionName, offers it; accepting opens the download link (url) with the system.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		NetConn.updateInfo(new CallBack<Map<String, String>>() {

			@Override
			public void onSucces(final Map<String, String> data) {
				// The comparison runs on the callback's thread; the UI thread is used only once a
				// dialog is needed.
				if (!isNewer(data.get("no"), currentVersion())) {
					return;
				}
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showNotice(data.get("content"), data.get("downPath"));
					}
				});
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

	private String currentVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// With "0" as the local version, any server version with a nonzero part counts as
			// newer.
			return "0";
		}
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
	static boolean isNewer(String server, String local) {
		if (server == null) {
			return false;
		}
		String[] serverParts = server.trim().split("\\.");
		String[] localParts = (local == null ? "0" : local.trim()).split("\\.");
		// Missing parts count as 0, so "1.2" against "1.2.0" ends the loop equal and returns
		// false; the first part that differs decides.
		for (int i = 0; i < Math.max(serverParts.length, localParts.length); i++) {
			int serverNumber = i < serverParts.length ? toInt(serverParts[i]) : 0;
			int localNumber = i < localParts.length ? toInt(localParts[i]) : 0;
			if (serverNumber != localNumber) {
				return serverNumber > localNumber;
			}
		}
		return false;
	}

	private static int toInt(String part) {
		try {
			// Non-digits are stripped first, so "3-beta" gives 3; a part with no digits, or too
			// many to fit an int, gives 0.
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNotice(String content, final String downPath) {
		if (((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (downPath != null) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downPath)));
						}
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
