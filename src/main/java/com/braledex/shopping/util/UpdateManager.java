/*
 * Checks the server for a newer version, asks the user, downloads the package and opens the system
 * installer. Network work runs on background threads that report to one handler by message code: 1
 * carries the check response, 2 a download percentage and 3 a download failure. The handler, the
 * dialogs and downLoadPath are shared between these steps, and the failure path shows the same
 * confirm dialog again. The handler is bound to the thread that builds this object, so it must be
 * built on the UI thread.
 */
package com.braledex.shopping.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braledex.shopping.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class UpdateManager {

	private Activity mActivity;
	private AlertDialog alertDialog;
	private MyProgressDialog progressDialog;
	/**
	 * Fixed path on external storage; each download overwrites it, and the installer reads the
	 * file from here.
	 */
	private String downLoadPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/up.apk";

	public UpdateManager(Activity activity) {
		this.mActivity = activity;
		progressDialog = new MyProgressDialog(activity);
	}

	/**
	 * 向服务器查询版本，结果交给handler的case 1
	 */
	public void checkUpdate() {
		final LinkedHashMap<String, String> params = MLinkedHashMap.getPublicParams(
				ServiceCode.OPE_CHECK_UPDATE, System.currentTimeMillis(), false, mActivity);
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				// The handler ignores this message when the result is null.
				msg.obj = MHttpConnect.post(ServiceCode.UPDATE_URL, params);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 弹出更新对话框
	 *
	 * @param url
	 *            下载地址
	 * @param isForce
	 *            是否强制更新
	 */
	public void update(String url, boolean isForce) {
		showDialog(isForce, url);
	}

	private void showDialog(boolean isForceUpdate, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("发现新版本,是否更新");
		// With no cancel button and with setCancelable(false), a forced update leaves the user
		// only the confirm button.
		if (!isForceUpdate) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.show("已下载 0%");
				downLoadFile(url);
			}
		});
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}

	private void downLoadFile(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					URL u = new URL(url);
					URLConnection connection = u.openConnection();
					// getContentLength gives -1 when the server sends no length; float keeps the
					// percentage division fractional.
					float fileMaxSize = connection.getContentLength();
					float currentSize = 0;
					InputStream is = connection.getInputStream();
					FileOutputStream fos = new FileOutputStream(downLoadPath);
					byte[] buffer = new byte[1024];
					int readLength;
					while ((readLength = is.read(buffer)) != -1) {
						currentSize += readLength;
						fos.write(buffer, 0, readLength);
						// Sends one progress message per read of up to 1024 bytes; for example,
						// 256000 of 512000 bytes gives 50, and the last chunk of a complete
						// download gives 100.
						Message msg = Message.obtain();
						// Without a content length (-1) the progress is unknown until the end.
						msg.arg1 = fileMaxSize > 0 ? (int) (currentSize / fileMaxSize * 100) : 0;
						msg.what = 2;
						handler.sendMessage(msg);
					}
					is.close();
					fos.close();
					// With no known length the loop only sent 0, so 100 is sent here to trigger
					// the install; a known length that was cut short becomes a failure through the
					// IOException catch.
					if (fileMaxSize < 0) {
						handler.obtainMessage(2, 100, 0).sendToTarget();
					} else if (currentSize < fileMaxSize) {
						throw new IOException("connection closed at " + currentSize + " of " + fileMaxSize);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					DecodeJSON dj = new DecodeJSON(msg.obj.toString());
					String downloadUrl = null;
					try {
						// DU holds the download URL; a missing key leaves downloadUrl null.
						downloadUrl = dj.getData().getString("DU");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// -2010 opens the dialog without a cancel button and 0 opens the cancellable
					// one; any other code shows nothing.
					switch (dj.getCode()) {
					case -2010:
						showDialog(true, downloadUrl);
						break;
					case 0:
						showDialog(false, downloadUrl);
						break;
					}
				}
				break;
			case 2:
				progressDialog.show("已下载 " + msg.arg1 + "%");
				// Reaching 100 hands the file to the package installer and closes the activity.
				if (msg.arg1 == 100) {
					progressDialog.dismiss();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(new File(downLoadPath)),
							"application/vnd.android.package-archive");
					mActivity.startActivity(intent);
					mActivity.finish();
				}
				break;
			case 3:// 下载失败：关闭进度，提示，再次询问
				progressDialog.dismiss();
				Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
				// alertDialog always exists here because downloads start only from its confirm
				// button, so the user is asked again.
				alertDialog.show();
				break;
			}
		}
	};
}
