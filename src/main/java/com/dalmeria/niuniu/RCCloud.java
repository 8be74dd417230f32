/*
 * Lua-facing entry points for the RongCloud messaging session and voice recording. Each wraps its
 * arguments in a Bundle with a "what" code from 13 to 18 and hands it to
 * AppActivity.instance.onSend, which does the work. Only enterClubRoom and stopRecord forward a
 * Lua callback id; the others pass 0.
 */
package com.dalmeria.niuniu;

import android.os.Bundle;

import com.dalmeria.niuniu.rongyun.MyReceiveMessageListener;

import io.rong.imlib.RongIMClient;


public class RCCloud{

	public static void initWithAppKeyAndUid(String jsonParams){
		Bundle tmp = new Bundle();
		tmp.putInt("what",13);
		tmp.putString("jsonParams",jsonParams);
		AppActivity.instance.onSend(0, tmp);
		// Installs the incoming-message listener right after init is queued; each call registers a
		// fresh listener instance.
		RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
	}

	public static void enterClubRoom(String jsonParams,int callBack){
		Bundle tmp = new Bundle();
		tmp.putInt("what",14);
		tmp.putString("jsonParams",jsonParams);
		AppActivity.instance.onSend(callBack,tmp);
	}

	public static void quitClubRoom(String jsonParams){
		Bundle tmp = new Bundle();
		tmp.putInt("what",15);
		tmp.putString("jsonParams",jsonParams);
		AppActivity.instance.onSend(0,tmp);
	}

	/**
	 * Start (16), cancel (17) and stop (18) form the recording sequence; only stop carries
	 * parameters and a callback.
	 */
	public static void startRecord(){
		Bundle tmp = new Bundle();
		tmp.putInt("what",16);
		AppActivity.instance.onSend(0,tmp);
	}
	public static void cancelRecord(){
		Bundle tmp = new Bundle();
		tmp.putInt("what",17);
		AppActivity.instance.onSend(0,tmp);
	}
	
	public static void stopRecord(String jsonParams,int callBack){
		Bundle tmp = new Bundle();
		tmp.putInt("what",18);
		tmp.putString("jsonParams",jsonParams);
		AppActivity.instance.onSend(callBack,tmp);
	}



}
