/*
 * Shows the HTML fragment held in StaticClass.txtImg inside a WebView, wrapped in html tags and
 * loaded against the server address as its base URL. onAttach stores the activity as the context,
 * and the fragment lifecycle runs it before onCreateView, so getUrl can read the server address
 * when the page loads.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;

/**
 * 图文详情：商品详情页跳转前放入 StaticClass.txtImg 的 HTML 内容，像帮助页一样显示在 WebView 中，不请求网络。
 */
public class FragmentTxtImgDetail extends BaseFragment {
	private View view = null;
	private Context context;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_txtimgdetail, container, false);
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Built-in zoom with its on-screen buttons hidden leaves pinch zoom only. Wide viewport
		// with overview mode fits wide content to the screen width. Text zoom is a percentage, so
		// 500 draws text at five times its default size.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextZoom(500);
		// 内容里的图片多为相对路径（uploads/...），以服务器地址为基准解析
		String baseUrl = NetUtil.getUrl(context, "/");
		webView.loadDataWithBaseURL(baseUrl, "<html>" + StaticClass.txtImg + "</html>",
				"text/html", "UTF-8", null);
		// 点开的链接仍留在本 WebView 中
		webView.setWebViewClient(new WebViewClient());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
}
