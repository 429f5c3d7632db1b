/*
 * Shows a help page whose HTML body comes from the server. onCreateView inflates the layout, finds
 * the WebView and starts a ServerItemRunnable on a new thread. That thread posts message 3 to show
 * the wait dialog, fetches the page text and posts the raw result as message 2. The handler hides
 * the dialog, extracts the "content" value and hands it to uploadWhichData, which configures the
 * WebView and loads the markup.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;

public class FragmentHelpAboutUs extends BaseFragment implements View.OnClickListener, HeadView.OnHeadViewClickListener {

	private View view = null;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the URL builder
	 * and the toasts have a context.
	 */
	private Context context;
	private String get_jiamengxiangqing;
	private String content = "";
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_txtimgdetail, container, false);

		findViews();
		// The argument "24" is the only value that differs from the sibling help fragments; the
		// service_item resource is shared by all of them.
		String url = NetUtil.getUrl(context, getString(R.string.service_item), new String[] { "24" });
		// The fetch blocks, so it runs off the UI thread and reports back only through the
		// handler.
		new Thread(new ServerItemRunnable(url)).start();
		return view;
	}

	public void findViews() {
		webView = (WebView) view.findViewById(R.id.webView);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * replies from the worker thread are handled there and can touch views. Message 1 toasts its
	 * payload, 2 carries the fetched result, and 3 shows the wait dialog.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String result = "" + msg.obj;
				// On an empty result only a toast appears and the WebView is left blank.
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					content = CommonUtil.getReturnKeyValue(result, "content");
					uploadWhichData(content);
				}
			}else if (msg.what == 3) {
				setWaitDialogVisibility(true);				
			}
		};
	};

	/**
	 * The parameter shadows the content field, so the html wrapping below changes only the local
	 * copy.
	 */
	private void uploadWhichData(String content) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		CookieManager.getInstance().setAcceptCookie( true);
		webSettings.setEnableSmoothTransition(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A text zoom of 500 percent draws text at five times its default size.
		webSettings.setTextZoom(500);
		content = "<html>" + content + "</html>";
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		// The client is set after loading starts, so it governs the links the user follows later.
		webView.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	class ServerItemRunnable implements Runnable {
		String url = "";

		public ServerItemRunnable(String str) {
			this.url = str;
		}

		public void run() {
			// Sent before the blocking fetch so the dialog shows during the wait; message 2 hides
			// it again.
			handler.sendEmptyMessage(3);
			String temp = NetUtil.getWebPageTxt(url);
			Log.d("DYL", url + "+++" + temp);

			Message mess = new Message();
			mess.what = 2;
			mess.obj = temp;
			// Whatever getWebPageTxt returns is passed on, leaving the empty check to the handler.
			handler.sendMessage(mess);
		}
	}

	/**
	 * Loading the URL itself and returning true keeps followed links inside this WebView instead
	 * of handing them to another app. The remaining overrides only call super.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

}
