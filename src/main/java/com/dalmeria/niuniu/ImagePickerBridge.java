package com.dalmeria.niuniu;

import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class ImagePickerBridge {
	public static       int     s_callbackId;
	private static String path;
	public static void showPicker(int callbackId){
		s_callbackId = callbackId;
		
		Intent intent = new Intent();
		intent.setClass(AppActivity.instance,ShowImagePicker.class);
		AppActivity.instance.startActivityForResult(intent,0);
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				AppActivity.instance.onResume();
			}
		};
		
		Timer timer = new Timer();
		timer.cancel();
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
