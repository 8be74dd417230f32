/*
 * Routes QQ login and logout from Lua to AppActivity.instance: login posts what=3 through onSend
 * with the caller's callback, and logout calls AppActivity.logout directly.
 */
package com.dalmeria.niuniu;

import android.os.Bundle;
import android.util.Log;

public class QQLogin {
	public static void Login(int callbackId){
		Log.d("QQLoginnnnn",""+callbackId);
		Bundle tmp =  new Bundle();
		tmp.putInt("what",3);
		AppActivity.instance.onSend(callbackId,tmp);
	}
	public static void logout(int callbackId){
		AppActivity.instance.logout(callbackId);
	}

}
