/*
 * Lets Lua open the ShowImagePicker activity and receive the chosen path. showPicker records the
 * callback and starts the picker with request code 0; AppActivity must forward its result here so
 * the path reaches Lua and the callback is released.
 */
package com.dalmeria.niuniu;

import android.content.Intent;
import android.os.Bundle;

public class ImagePickerBridge {
	/**
	 * One static slot: a second showPicker before the result arrives overwrites the first id.
	 */
	public static       int     s_callbackId;
	private static String path;
	public static void showPicker(int callbackId){
		s_callbackId = callbackId;
		
		Intent intent = new Intent();
		intent.setClass(AppActivity.instance,ShowImagePicker.class);
		AppActivity.instance.startActivityForResult(intent,0);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == AppActivity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				path = extras.getString("path");
			}
			Helper.CallBackLua(path,s_callbackId,true);
		}
	}

}
