package com.dalmeria.niuniu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.talrolia.mushi.R;

public class WebViewBridge extends Activity {
	public static WebViewBridge instance;
	public static int callbackId;
	public static String callbackString = "";
	public static WebView webView;
	public ImageButton btnClose;
	private ProgressBar progressBar;

	public static boolean open(String url, int callback) {
		
		// Kept statically so the later activity's callbacks (callJava, close) can find it; a
		// second open before close overwrites it.
		callbackId = callback;
		Intent intent = new Intent();
		intent.setClass(AppActivity.instance, WebViewBridge.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		AppActivity.instance.startActivityForResult(intent, 0);
		return true;
	}

	public static void close() {
		// Lua is told first with the current values, then state is cleared so the next open starts
		// from an empty string and id 0; this runs even if the activity is already gone.
		Helper.CallBackLua(callbackString, callbackId, true);
		callbackId = 0;
		callbackString = "";
		if (WebViewBridge.instance != null) {
			WebViewBridge.instance.finish();
			WebViewBridge.webView = null;
		}
	}

	class MyJavaScriptInterface {
		@JavascriptInterface
		public void callJava(String html) {
			// Sends page text to Lua at once without closing, and may be called repeatedly with
			// the same callback id.
			Helper.CallBackLua(html, callbackId, true);
		}

		@JavascriptInterface
		public void setCallBackString(String str) {
			WebViewBridge.callbackString = str;

			// With "quickstart", close runs at once, so Lua receives "quickstart" as the result
			// string.
			if (str.equals("quickstart")) {
				WebViewBridge.close();
			}
		}

		@JavascriptInterface
		public int getDeviceWidth() {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			return dm.widthPixels;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebViewBridge.instance = this;
		
		this.btnClose = this.findViewById(R.id.btn_close);
		this.btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewBridge.close();
			}
		});
		this.webView = this.findViewById(R.id.webView);
		
		this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.addJavascriptInterface(new MyJavaScriptInterface(),"WebViewBridge");

		progressBar = this.findViewById(R.id.progressBar);

		this.webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("webviewbridge://") < 0) {
					// only the opened page's site stays here, with the bridge; other sites go to the browser
					if (TextUtils.equals(Uri.parse(url).getHost(),
							Uri.parse(getIntent().getStringExtra("url")).getHost())) {
						view.loadUrl(url);
					} else {
						Helper.openURL(url);
					}
				} else {
					WebViewBridge.callbackString = url;
					WebViewBridge.close();
				}

				// Returning true stops the WebView navigating on its own; same-host pages load
				// only through the explicit loadUrl above.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WebViewBridge.this.progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			/*
			 * Notify the host application that a page has finished loading.
			 */
			public void onPageFinished(WebView view, String url) {
				WebViewBridge.this.progressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				WebViewBridge.this.progressBar.setVisibility(View.INVISIBLE);
				// Any certificate error cancels the load, leaving the page unloaded with the
				// spinner hidden.
				handler.cancel();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");
		this.webView.loadUrl(url);

		this.webView.setBackgroundColor(0xFF362552);
		AppActivity.instance.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭页面
			WebViewBridge.close();
		}

		return super.onKeyDown(keyCode, event);
	}
}
