/*
 * Forwards incoming RongCloud voice messages to Lua as JSON holding the sender id, local file path
 * and duration. The callback id is the one stored by the last chat-room join in AppActivity, which
 * therefore must have been created. Other content returns false and is left unhandled here; a
 * voice message returns true even when building the JSON fails.
 */
package com.dalmeria.niuniu.rongyun;

import android.util.Log;

import com.dalmeria.niuniu.AppActivity;
import com.dalmeria.niuniu.Helper;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	@Override
	public boolean onReceived(Message message, int left) {
		if (!(message.getContent() instanceof VoiceMessage))
			return false;
		VoiceMessage voice = (VoiceMessage) message.getContent();
		try {
			JSONObject data = new JSONObject();
			data.put("sender", message.getSenderUserId());
			data.put("path", voice.getUri().getPath());
			data.put("length", voice.getDuration());
			Helper.CallBackLua(data.toString(), AppActivity.instance.getRoomCallBack(), false);
		} catch (JSONException e) {
			Log.e("rongyun", "voice message", e);
		}
		return true;
	}
}
