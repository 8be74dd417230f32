/*
 * Hosts the Cocos2d-x game activity and routes requests for QQ, WeChat, RongCloud chat rooms with
 * voice clips, image picking and app updates. Callers pass onSend a callback id and a Bundle whose
 * "what" value picks the action. The main-thread handler then runs it, and answers go back through
 * Helper.CallBackLua with that id. onCreate must run first: it publishes the static instance and
 * contexts and builds the WeChat and QQ clients that every later call uses. Recording state in
 * recorder, voiceFile and recordStart is shared by message cases 16 to 18.
 */
package com.dalmeria.niuniu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.talrolia.mushi.R;
import com.talrolia.mushi.wxapi.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.VoiceMessage;

public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "AppActivity";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Set in onCreate so static helpers and the RongCloud receive listener can reach this
	 * activity; it is null until then.
	 */
	public static AppActivity instance;
	/**
	 * Set true once a RongCloud connect from message 13 succeeds; a connect error leaves it
	 * unchanged.
	 */
	static boolean rcOk = false;
	/**
	 * Id of the latest onSend request; the QQ login listener reads it when QQ answers, so the
	 * answer goes to whichever request came last.
	 */
	private int callBack;
	/**
	 * Id stored by the last chat-room join (case 14); the receive listener pushes incoming voice
	 * messages to it.
	 */
	private int roomCallBack;
	private IWXAPI wxApi;
	private Tencent tencent;
	/**
	 * Non-null only between startRecorder and stopRecorder; cases 17 and 18 test it to know
	 * whether a recording is running.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * elapsedRealtime at recording start, used to compute the clip length in whole seconds.
	 */
	private long recordStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the SDK clients are built, so helpers that read these static references
		// work from this point on.
		instance = this;
		Helper.mContext = this;
		TencentSns.mContext = this;
		// Registering with the same app id the client was created with lets the WeChat app route
		// its responses back to this app.
		wxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		wxApi.registerApp(Constants.APP_ID);
		tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ login and share results go to the QQ SDK with the matching listener; every other
		// request code is passed to the image picker bridge.
		if (requestCode == Tencent.REQUEST_LOGIN)
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
		else if (requestCode == Tencent.REQUEST_QQ_SHARE || requestCode == Tencent.REQUEST_QZONE_SHARE)
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		else
			ImagePickerBridge.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only checks the current grant and never asks the user; Context.checkSelfPermission needs API
	 * 23 or later.
	 */
	public static boolean isHasPermission(Context context) {
		return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public int getCallBack() {
		return callBack;
	}

	public int getRoomCallBack() {
		return roomCallBack;
	}

	public IWXAPI getWChatApi() {
		return wxApi;
	}

	public int installWchat() {
		return wxApi.isWXAppInstalled() ? 1 : 0;
	}

	/**
	 * Lua is told "0" and the id is released at once; the QQ logout itself gives no result to wait
	 * for.
	 */
	public void logout(int callbackId) {
		tencent.logout(this);
		Helper.CallBackLua("0", callbackId, true);
	}

	/**
	 * Uses the app name as title; the outcome only reaches the log through qqShareListener, never
	 * Lua.
	 */
	public void onQQShare(String image_url, String des) {
		Bundle params = new Bundle();
		params.putString("title", getString(R.string.app_name));
		params.putString("summary", des);
		params.putString("imageUrl", image_url);
		tencent.shareToQQ(this, params, qqShareListener);
	}

	public void onBlogShare() {
		Bundle params = new Bundle();
		params.putString("title", getString(R.string.app_name));
		tencent.shareToQzone(this, params, qqShareListener);
	}

	public void onSend(int callback, Bundle data) {
		// Stored for the QQ login listener before posting, because QQ answers later through
		// onActivityResult.
		callBack = callback;
		// what comes from the Bundle and the callback id rides in arg1, so the SDK calls run on
		// the handler's thread whatever thread calls onSend.
		Message msg = handler.obtainMessage(data.getInt("what"), callback, 0);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			final int callback = msg.arg1;
			try {
				switch (msg.what) {
				case 3:
					// The login answer arrives through onActivityResult and qqLoginListener, not
					// here.
					tencent.login(AppActivity.this, "all", qqLoginListener);
					break;
				case 10:
					SendAuth.Req auth = new SendAuth.Req();
					auth.scope = "snsapi_userinfo";
					auth.state = "login";
					// This only starts the WeChat authorization; no callback is sent to Lua from
					// this handler.
					wxApi.sendReq(auth);
					break;
				case 11:
					// Runs on its own thread, since the unified order is a network call.
					wxPay(data.getString("notify_url"), data.getString("orderid"), data.getString("price"), callback);
					break;
				case 12:
					wxShare(data);
					break;
				case 13:
					JSONObject rc = new JSONObject(data.getString("jsonParams"));
					// init must come before connect; jsonParams has to carry appKey and token, or
					// JSONException is logged and nothing connects.
					RongIMClient.init(getApplicationContext(), rc.getString("appKey"));
					RongIMClient.connect(rc.getString("token"), new RongIMClient.ConnectCallback() {
						public void onSuccess(String userId) {
							rcOk = true;
						}

						public void onError(RongIMClient.ErrorCode errorCode) {
							Log.e(TAG, "RongCloud connect " + errorCode);
						}
					});
					break;
				case 14:
					// Stored before joining, so voice messages arriving for the room reach this
					// id.
					roomCallBack = callback;
					RongIMClient.getInstance().joinChatRoom(roomId(data), -1, toLua(callback, false));
					break;
				case 15:
					// The quit result goes to id 0, which CallBackLua drops, as HelperTest shows,
					// so Lua gets no answer.
					RongIMClient.getInstance().quitChatRoom(roomId(data), toLua(0, false));
					break;
				case 16:
					// Without RECORD_AUDIO nothing starts and Lua gets no answer.
					if (isHasPermission(AppActivity.this))
						startRecorder();
					break;
				case 17:
					if (recorder != null) {
						// Cancelling: the clip is stopped and its file deleted, so nothing is
						// sent.
						stopRecorder();
						voiceFile.delete();
					}
					break;
				case 18:
					// stopRecorder runs while the arguments are built, so the file is finished and
					// its length known before the message exists. A clip started 3,400 ms earlier
					// is sent as 3 seconds, and the id is released after the send result.
					if (recorder != null)
						RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId(data),
								VoiceMessage.obtain(Uri.fromFile(voiceFile), stopRecorder()), toLua(callback, true));
					break;
				case 20:
					// UpdateManager downloads the APK from url and opens the installer for it.
					new UpdateManager(AppActivity.this).checkUpdateInfo(data.getString("url"),
							data.getString("fileName"), data.getString("path"));
					break;
				}
			} catch (JSONException | IOException e) {
				Log.e(TAG, "what " + msg.what, e);
			}
		}
	};

	private static String roomId(Bundle data) throws JSONException {
		// Parses jsonParams anew on each call and throws JSONException when roomId is absent.
		return new JSONObject(data.getString("jsonParams")).getString("roomId");
	}

	private void startRecorder() throws IOException {
		// Every recording reuses voice.amr in internal storage, replacing the last clip.
		voiceFile = new File(getFilesDir(), "voice.amr");
		recorder = new MediaRecorder();
		// MediaRecorder needs source, output format, encoder and output file set in this order,
		// then prepare, then start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFile.getPath());
		recorder.prepare();
		recorder.start();
		recordStart = SystemClock.elapsedRealtime();
	}

	private int stopRecorder() {
		recorder.stop();
		recorder.release();
		// Clearing the field marks that no recording is active for cases 17 and 18.
		recorder = null;
		// The length is truncated to whole seconds: 2,999 ms gives 2, and a clip under one second
		// gives 0.
		return (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
	}

	// a RongCloud operation's result to Lua: 0, or its error code
	private static RongIMClient.OperationCallback toLua(final int callback, final boolean release) {
		// release is passed through to CallBackLua; true frees the Lua callback after this single
		// answer.
		return new RongIMClient.OperationCallback() {
			public void onSuccess() {
				Helper.CallBackLua("0", callback, release);
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
				Helper.CallBackLua(String.valueOf(errorCode.getValue()), callback, release);
			}
		};
	}

	private void wxShare(Bundle data) {
		WXMediaMessage message;
		// whichPicture "1" shares a local image by path. Any other value, including none, shares a
		// web page link with title and description.
		if ("1".equals(data.getString("whichPicture"))) {
			WXImageObject image = new WXImageObject();
			image.imagePath = data.getString("Picturepath");
			message = new WXMediaMessage(image);
		} else {
			message = new WXMediaMessage(new WXWebpageObject(data.getString("url")));
			message.title = data.getString("title");
			message.description = data.getString("desc");
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request so it can be matched with WeChat's
		// response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// shareType "1" posts to the Moments timeline; anything else sends to a chat session.
		req.scene = "1".equals(data.getString("shareType")) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	// WeChat Pay's signature: upper-case MD5 of the sorted pairs followed by the API key
	private static String wxSign(TreeMap<String, String> pairs) {
		// The TreeMap yields keys in ascending order, as the signature rule needs. For example
		// {appid=a, mch_id=m} becomes "appid=a&mch_id=m&key=" followed by the API key before
		// hashing.
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : pairs.entrySet())
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		return Helper.md5(s.append("key=").append(Constants.API_KEY).toString()).toUpperCase();
	}

	/**
	 * Builds and signs a unified order, posts it as XML, takes prepay_id from the answer, then
	 * signs a client PayReq and hands it to the WeChat app. Any failure answers Lua with ERR_COMM
	 * as JSON and keeps the id; a successful payment result comes back from WeChat, not from here.
	 */
	private void wxPay(final String notifyUrl, final String orderId, final String price, final int callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The MD5 of nanoTime gives a 32-character hex nonce; the same nonce is reused
					// in the PayReq.
					String nonce = Helper.md5(String.valueOf(System.nanoTime()));
					TreeMap<String, String> order = new TreeMap<String, String>();
					order.put("appid", Constants.APP_ID);
					order.put("mch_id", Constants.MCH_ID);
					order.put("nonce_str", nonce);
					order.put("body", getString(R.string.app_name));
					order.put("out_trade_no", orderId);
					// Converts yuan to fen: "6.5" gives 650. Rounding matters because "0.29" times
					// 100 is 28.999999999999996, which rounds to 29. A non-numeric price throws
					// and ends in the failure answer.
					order.put("total_fee", String.valueOf(Math.round(Double.parseDouble(price) * 100)));
					order.put("spbill_create_ip", Helper.getLocalIpAddress());
					order.put("notify_url", notifyUrl);
					order.put("trade_type", "APP");
					// The sign is computed before it is added, so it is not part of its own input.
					order.put("sign", wxSign(order));
					StringBuilder xml = new StringBuilder("<xml>");
					for (Map.Entry<String, String> e : order.entrySet())
						xml.append('<').append(e.getKey()).append('>').append(e.getValue())
								.append("</").append(e.getKey()).append('>');
					HttpURLConnection conn = (HttpURLConnection) new URL(Constants.UNIFIED_ORDER_URL).openConnection();
					// Enabling output makes HttpURLConnection send a POST with the XML body.
					conn.setDoOutput(true);
					conn.getOutputStream().write(xml.append("</xml>").toString().getBytes("UTF-8"));
					// Reading with the \A delimiter takes the whole body as one token. The lazy
					// group accepts prepay_id with or without a CDATA wrapper and stops at the
					// first closing tag.
					Matcher prepay = Pattern.compile("<prepay_id>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</prepay_id>")
							.matcher(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					// An error answer without prepay_id goes to the failure path below.
					if (!prepay.find())
						throw new IOException("no prepay_id in the order's answer");
					PayReq req = new PayReq();
					req.appId = Constants.APP_ID;
					req.partnerId = Constants.MCH_ID;
					req.prepayId = prepay.group(1);
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonce;
					// The payment timestamp is in seconds, not milliseconds.
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					// The second signature uses the client request's lowercase key names, not the
					// order's.
					TreeMap<String, String> pay = new TreeMap<String, String>();
					pay.put("appid", req.appId);
					pay.put("partnerid", req.partnerId);
					pay.put("prepayid", req.prepayId);
					pay.put("package", req.packageValue);
					pay.put("noncestr", req.nonceStr);
					pay.put("timestamp", req.timeStamp);
					req.sign = wxSign(pay);
					wxApi.sendReq(req);
				} catch (Exception e) {
					Log.e(TAG, "WeChat pay order " + orderId, e);
					Helper.CallBackLua("{\"errCode\":" + BaseResp.ErrCode.ERR_COMM + "}", callback, false);
				}
			}
		}).start();
	}

	/**
	 * All three outcomes answer the id held in callBack at answer time and keep it registered.
	 * Success sends QQ's JSON response as text. Error sends QQ's error code, and cancel sends
	 * WeChat's ERR_USER_CANCEL, so Lua reads one errCode field.
	 */
	private final IUiListener qqLoginListener = new IUiListener() {
		public void onComplete(Object response) {
			Helper.CallBackLua(response.toString(), callBack, false);
		}

		public void onError(UiError e) {
			Helper.CallBackLua("{\"errCode\":" + e.errorCode + "}", callBack, false);
		}

		public void onCancel() {
			Helper.CallBackLua("{\"errCode\":" + BaseResp.ErrCode.ERR_USER_CANCEL + "}", callBack, false);
		}
	};

	/**
	 * Share outcomes are only logged; Lua is never called.
	 */
	private final IUiListener qqShareListener = new IUiListener() {
		public void onComplete(Object response) {
			Log.i(TAG, "QQ share " + response);
		}

		public void onError(UiError e) {
			Log.e(TAG, "QQ share " + e.errorMessage);
		}

		public void onCancel() {
		}
	};
}
