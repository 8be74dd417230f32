/*
 * Gathers device, network, package and launch utilities that the game's Lua scripts call through
 * the cocos2d-x bridge, almost all working through the static mContext activity, which must be
 * assigned before they run. Most results come back as return values. CallBackLua instead delivers
 * a string to a Lua function handle later, on the engine's GL thread. The download request is not
 * handled here: it is packed into a Bundle with a numeric "what" code and passed to
 * AppActivity.instance.onSend.
 */
package com.dalmeria.niuniu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Helper {
	/**
	 * Shared by every method that touches the activity; while it is null those calls throw
	 * NullPointerException, except getVersion, whose catch-all turns that into "0".
	 */
	public static AppActivity mContext;
	/**
	 * Static even though it is set through an instance method, so every Helper instance sees the
	 * last value written.
	 */
	public static String mApiUrl;

	public void setApiUrl(String url) {
		mApiUrl = url;
	}

	/**
	 * Returns 32 lowercase hex characters for the MD5 of the UTF-8 bytes; a null argument throws
	 * NullPointerException. Both checked exceptions become RuntimeException, since the platform is
	 * expected to provide MD5 and UTF-8.
	 */
	public static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking turns a signed byte such as -1 into 255 ("ff"); toHexString gives one digit
			// for values below 16 (0x0a becomes "a"), so a "0" is padded in first to keep two
			// digits per byte.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	public static String getUID() {

		Log.i("String getUID ", "String getUID begin");

		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = telManager.getDeviceId();
		// If getDeviceId returns null, string concatenation yields the text "null" followed by the
		// serial, so a hash is still produced.
		String id = md5(deviceId + Build.SERIAL);

		Log.i("test", "deviceId" + deviceId + ", id:=" + id);

		return id;
	}

	public static boolean getRCOk() {
		return AppActivity.rcOk;
	}

	/**
	 * Reassigned on every shock call, so it only ever holds the most recently fetched service.
	 */
	private static Vibrator vibrator = null;

	public static void shock() {
		vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		Log.i("cocos2d-x", "ShockBegin 成功");
	}

	/**
	 * Returns the integer versionCode as text; any exception, including a missing context, leaves
	 * the default "0".
	 */
	public String getVersion() {

		String versionCode = "0";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			versionCode = String.valueOf(info.versionCode);
			Log.i("cocos2d-x", "versionCode:=" + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Resolves the host by DNS and returns its address text; an unknown host yields an empty
	 * string.
	 */
	public String getAddrByName(String host_name) {
		InetAddress address;
		String addr = "";
		try {
			address = InetAddress.getByName(host_name);
			Log.i("cocos2d-x", address.getHostAddress());
			addr = address.getHostAddress();
		} catch (UnknownHostException e) {
		}

		return addr;
	}

	/**
	 * Inverted convention: 0 means an active network is available, 1 means there is no active
	 * network or it is unavailable.
	 */
	public static int checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Opposite convention to checkNetworkState: 1 means Wi-Fi is connected, 0 means it is absent
	 * or not connected.
	 */
	public static int checkWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null && NetworkInfo.State.CONNECTED == info.getState()
		) {
			return 1;
		}
		return 0;
	}

	/**
	 * Copies internal file apk_name to "tmp_" + apk_name, then launches the package installer on
	 * that copy under mSavePath. Returns 0 once the installer is launched and 100 when the copy is
	 * not found; an IOException is only logged and the existence check still decides the result.
	 */
	private int installApk(String mSavePath, String apk_name) {
		int status = -1;
		String name = "tmp_" + apk_name;
		Log.i("cocos2d-x", "mSavePath:=" + mSavePath + ", apk_name:="
				+ ", name:=" + name);
		try {
			FileInputStream fin = mContext.openFileInput(apk_name);

			// The buffer is sized from available() and filled by a single read call.
			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			fin.close();

			// Removes any earlier copy before the new one is written.
			mContext.deleteFile(name);

			FileOutputStream fOutputStream = mContext.openFileOutput(name,
					Context.MODE_WORLD_READABLE);
			fOutputStream.write(buffer);
			fOutputStream.close();
		} catch (IOException e) {
			Log.i("cocos2d-x", "IOException, err:=" + e.getMessage());
		}
		// The copy is looked up in mSavePath, so that directory must be the one openFileOutput
		// writes to, or the result is 100.
		File apkfile = new File(mSavePath, name);

		if (!apkfile.exists()) {
			status = 100;
			Log.i("cocos2d-x", "installApk " + -1);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			status = 0;
			Log.i("cocos2d-x", "installApk " + 0);
		}

		return status;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Hops to the UI thread and then to the GL thread, so the Lua function runs on the engine's
	 * thread. A handle of 0 or below means no callback. With release set, the handle is freed
	 * after one call; pass false for handles that will be called again.
	 */
	public static void CallBackLua(final String data, final int callBack,
			final boolean release) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.runOnGLThread(new Runnable() {
					@Override
					public void run() {

						if (callBack > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									callBack, data);
							if (release)
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(callBack);
						}
					}
				});
			}
		});
	}

	public static void exitApp() {
		mContext.finish();
		// Ends the process right after finishing the activity, so nothing queued afterwards runs.
		System.exit(0);
	}

	public static void openURL(String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
	}

	/**
	 * Returns the versionName text, unlike getVersion's numeric code; "0" if the package is not
	 * found.
	 */
	public static String getAppVersion() {
		String version = "0";
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						Log.e("devuser-"
								+ inetAddress.getHostAddress(),
								"devuser");
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress---error-" + ex.toString(),
					"devuser");
			return "0.0.0.0";
		}
		return "0.0.0.0";
	}

	/**
	 * True only when AppActivity.isHasPermission accepts AppActivity.instance; the rest is
	 * logging.
	 */
	public static boolean recordPermission() {
		Log.e("hahahahaha", "recordPermission");
		if (!AppActivity.isHasPermission(AppActivity.instance)) {
			Log.e("hahahahaha", "devuser:1111111");
			return false;
		}
		Log.e("hahahahaha", "devuser:2222222");
		return true;
	}

	/**
	 * Logs the name, group label, label and description of each requested permission; its results
	 * appear only in the log. The returned data is never changed from "0". A NameNotFoundException
	 * for any one permission ends the loop.
	 */
	private static String getPermission() {
		String data = "0";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			String pkgName = pi.packageName;
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName,
					PackageManager.GET_PERMISSIONS);
			String[] permissions = pkgInfo.requestedPermissions;
			PermissionGroupInfo pgi;
			PermissionInfo permInfo;
			for (int i = 0; i < permissions.length; i++) {
				String permName = permissions[i];
				permInfo = pm.getPermissionInfo(permName, 0);
				pgi = pm.getPermissionGroupInfo(permInfo.group, 0);
				Log.e("aaaaaa", i + "-" +permName+"\n");
				Log.e("aaaaaa", i + "-" + pgi.loadLabel(pm).toString()+"\n");
				Log.e("aaaaaa", i + "-" +permInfo.loadLabel(pm).toString()+"\n");
				Log.e("aaaaaa", i + "-" +permInfo.loadDescription(pm).toString()+"\n");
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("##ddd", "Could'nt retrieve permissions for package");
		}
		return data;
	}

	/**
	 * Sends download request code 20 with the URL and a fixed file name and directory; callback id
	 * 0 means no Lua function is notified.
	 */
	public static void onDownLoadAPK(String url) {
		Log.i("helper", "huhuhuhu");
		String fileName = "majiang.apk";
		String path ="/data/data/com.jiahe.paohuzi/files/upd/";
		Bundle bundle = new Bundle();
		bundle.putInt("what", 20);
		bundle.putString("url", url);
		bundle.putString("fileName", fileName);
		bundle.putString("path", path);
		AppActivity.instance.onSend(0, bundle);
		Log.i("helper", "onDownLoadAPK url=" + url + "\nfileName=" + fileName
				+ "\npath=" + path);
	}
}
