/*
 * Downloads an APK on a worker thread, shows its progress in a dialog that cannot be dismissed,
 * and then opens the package installer. checkUpdateInfo stores the URL in static state,
 * showNoticeDialog builds the progress views and starts the thread. The runnable then posts
 * DOWN_LOAD, DOWN_FINISHED or DOWNLOAD_FAILED to mHandler, which updates the views or shows
 * dialogs on the thread that built this object. mLoadedByteLength survives a failed attempt, so a
 * retry asks the server only for the remaining bytes.
 */
package com.dalmeria.niuniu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolia.mushi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateManager {
	public Context mContext;
	private ProgressBar mProgressBar;
	private Dialog mDownloadDialog;
	private TextView textView;
	/**
	 * Formatted to one decimal by the worker thread and read by onChangeProgress on the handler's
	 * thread.
	 */
	public static String apkSize_MB;
	public static String loadedSize_MB;

	private static final int DOWN_LOAD = 1;
	private static final int DOWN_FINISHED = 2;
	private static final int DOWNLOAD_FAILED = 3;

	public static String apkUrl = ""; // 下载路径
	public static String saveFileName = ""; // 储存路径
	public static String mPath = ""; // sd卡文件夹
	private Thread downloadThread;
	private boolean IS_Cancel = false; //判定是否点击退出
	/**
	 * Bytes written so far; kept across retries so the next attempt can resume. intProgress is the
	 * percentage shown by the next DOWN_LOAD message.
	 */
	private int mLoadedByteLength = 0, intProgress; //已下载字节
	/**
	 * Set from Content-Length only on a fresh download; a resumed request keeps the value from the
	 * first attempt.
	 */
	private int length = 0; //文件大小

	private File updateDir = null;
	private File updateFile = null;

	public UpdateManager(Context context) {
		this.mContext = context;
	}
	//创建安装确认框
	public void installdialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("麻将安装");
		builder.setMessage("游戏下载完毕");
		builder.setCancelable(false);
		builder.setPositiveButton("立即安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						installdialog();
						UpdateManager.this.installAPK();
					}
				});
		builder.show();
	}
	//更新进度条
	public void onChangeProgress(int progress){
		mProgressBar.setProgress(progress);
		textView.setText("正在更新(" + loadedSize_MB + "MB/" + apkSize_MB + "MB)                   " + progress + "%");
	}
	// 核对更新
	public void checkUpdateInfo(String url, String fileName, String path) {
		apkUrl = url;
		// The APK path is fixed as download/phz.apk under external storage, the same file the
		// download runnable writes.
		mPath = Environment.getExternalStorageDirectory().getPath() + "/download/";
		//获取包
		saveFileName = mPath + "phz.apk";

		showNoticeDialog();
	}

	// 显示进度
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("游戏版本更新");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progres, null);
		mProgressBar = v.findViewById(R.id.progressbar);
		textView = v.findViewById(R.id.progressCount_text);
		textView.setTextColor(Color.WHITE);
		textView.setText("正在更新(0.0MB/0.0MB)                   0%");
		builder.setView(v);
		mDownloadDialog = builder.create();
		// Neither back nor an outside touch closes the progress dialog, so it stays until the
		// download ends.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();

		// Started after the views exist, so the first progress message always finds them.
		onDownloadApk();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_LOAD:
				onChangeProgress(intProgress);
				break;
			case DOWN_FINISHED:
				installAPK();
				mDownloadDialog.dismiss();
				installdialog();
				break;
			case DOWNLOAD_FAILED:
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setMessage("游戏下载错误，是否继续下载？");
				alert.setTitle("麻将下载提示")
						.setPositiveButton("继续",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								onDownloadApk();
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Helper.exitApp();
							}
						});
				AlertDialog dialog = alert.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				// 显示该Dialog
				dialog.show();
			}
		}
	};
	//启动下载进程
	private void onDownloadApk() {
		// Every call starts a new thread with the same runnable, reusing the byte count from the
		// previous attempt.
		downloadThread = new Thread(downloadApkRunnable);
		downloadThread.start();
	}
	//开始下载
	private Runnable downloadApkRunnable = new Runnable() {
		public void run() {
			String extStorage = Environment.getExternalStorageState();
			String downloadFile = "phz.apk";//文件名

			// Without mounted external storage nothing is downloaded; only a toast is posted, and
			// no failure dialog appears.
			if (extStorage.equals(Environment.MEDIA_MOUNTED)) {
				updateDir = new File(Environment.getExternalStorageDirectory(),"/download/");
				updateFile = new File(updateDir.getPath(), downloadFile);

				// A fresh start deletes leftovers, so writing begins from an empty file.
				if (mLoadedByteLength <= 0)
					cleanUpdateFile();

				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setUseCaches(false);
					if (mLoadedByteLength > 0) {
						// After 524,288 bytes the header reads "bytes=524288-", asking for
						// everything from that offset on.
						String value = "bytes=" + mLoadedByteLength + "-";
						conn.setRequestProperty("Range", value);
						conn.connect();
					} else {
						conn.connect();
						length = conn.getContentLength();
					}
					
					Log.i("helper", "length:" + length);
					InputStream inputStream = conn.getInputStream();
					File dir = new File(mPath);

					if (!dir.exists()) {
						dir.mkdir();
					}

					// a server that ignores the range sends the whole file: write it from the start
					boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					if (!resumed)
						mLoadedByteLength = 0;
					// Append mode only when the server honoured the range; otherwise the file is
					// overwritten from the start.
					FileOutputStream outStream = new FileOutputStream(updateFile, resumed);

					byte buf[] = new byte[1024];
					int readByte = 0;
					do {
						readByte = inputStream.read(buf);
						DecimalFormat df = new DecimalFormat("0.0");
						// Progress is computed before the end check, so the last message shows the
						// full size: 5,242,880 of 10,485,760 bytes reads "5.0" of "10.0" MB and
						// 50%.
						apkSize_MB = df.format((float) length / 1024 / 1024);
						loadedSize_MB = df.format((float) mLoadedByteLength / 1024 / 1024);
						
						Log.i("helper", "loadedSize_MB:" + loadedSize_MB + "/" + apkSize_MB);
						intProgress = (int) (((float) mLoadedByteLength / length) * 100);
						Log.i("helper", "intProgress:"+intProgress);
						mHandler.sendEmptyMessage(DOWN_LOAD);

						// read returns -1 at end of stream; the finish message is posted, then the
						// loop exits and the streams close.
						if (readByte < 0) {
							mHandler.sendEmptyMessage(DOWN_FINISHED);
							break;
						}
						outStream.write(buf, 0, readByte);
						mLoadedByteLength = mLoadedByteLength + readByte;
					} while (!IS_Cancel);

					inputStream.close();
					outStream.close();
				} catch (Exception e) {
					// Network and file errors both end here, opening the retry dialog with the
					// byte count kept.
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			} else {
				// Toast 需在主线程显示
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "sd卡权限不足", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	/**
	 * 安装APK文件
	 */
	public void installAPK() {
		// Does nothing when the file is missing.
		File apkFile = new File(saveFileName);
		
		if (apkFile.exists()) {
			String command = "chmod 777 " + saveFileName;
			try {
				Runtime.getRuntime().exec(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("helper", "apkFile:"+apkFile);
			Intent i = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that is
			// not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	private void cleanUpdateFile() {
		if (updateFile.exists() || updateDir.exists()) {
			updateDir.delete();
			updateFile.delete();
		}
	}
}
