/*
 * Activity that receives WeChat SDK results. It borrows the IWXAPI from AppActivity.instance and
 * has it dispatch the launching or new intent to onResp. onResp turns the response into JSON,
 * passes it to the Lua callback stored in AppActivity, then finishes. AppActivity.instance must
 * exist when this activity starts.
 */
package com.talrolia.mushi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalmeria.niuniu.AppActivity;
import com.dalmeria.niuniu.Helper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("cocos2d-x", "Wchatcallback111");
		api = AppActivity.instance.getWChatApi();
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent after a relaunch into the existing instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// The JSON always holds errCode; "code" is added only for a successful SendAuth response,
		// giving {"errCode":0,"code":...}, while cancel, denial and other errors carry errCode
		// alone.
		try {
			JSONObject data = new JSONObject();
			data.put("errCode", resp.errCode);
			Log.e("ERR", resp.errCode+"");
			Log.e("instanse", (resp instanceof SendAuth.Resp)+"");
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp)
				{
					Log.e("errCode2--", resp.errCode+"");
					data.put("code", ((SendAuth.Resp) resp).code);
				}

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				break;
			default:
				break;
			}
			int callback=AppActivity.instance.getCallBack();
			Log.e("Wchatcallback", callback+"");
			// The handle is not released, so the same callback can receive later responses; finish
			// runs even when building the JSON fails.
			if (callback > 0)
				Helper.CallBackLua(data.toString(), callback, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}
}
