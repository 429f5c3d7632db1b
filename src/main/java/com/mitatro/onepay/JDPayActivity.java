/*
 * Runs a payment inside a WebView: it builds the pay URL from a string resource and the static
 * user id and token, loads it, and calls the page's wap_pay function with the charge from the
 * launching intent. Delayed Handler messages and a JavaScript bridge trigger those calls. The
 * WebViewClient watches for the success or fail path to show an alert, and the back key, the back
 * icon or the alert's button hands the outcome to the caller through setResult and finishes.
 */
package com.mitatro.onepay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.StaticClass;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * 京东支付，
 */
public class JDPayActivity extends BaseFragmentActivity implements 
HeadView.OnHeadViewClickListener,OnItemClickListener, OnDismissListener{
	
	/**
	 * This text is spliced verbatim into a JavaScript call, so it has to be a valid JS expression,
	 * such as a JSON object literal.
	 */
	private String charge="";//京东参数
	private String baseJDPayUrl="";
	
	private Context context;
	private HeadView headView;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=JDPayActivity.this;
		baseJDPayUrl=NetUtil.getUrl(this, getString(R.string.url_jdpay));
		setContentView(R.layout.fragment_jdpay);
		context=this;
		Bundle bundle = getIntent().getExtras();// 获取传递过来的参数
		charge = bundle.getString("com.pingplusplus.android.PaymentActivity.CHARGE");		
		// The appended parameters begin with "&", so they only form a valid query if the resource
		// URL already carries one.
		baseJDPayUrl=baseJDPayUrl+"&user_id="+StaticClass.user_id+"&app_token="+StaticClass.app_token+"&channel=jdpay_wap";
		
		findView();
		setWebView();
		
	}
	
	private void setWebView(){
		
		uploadWhichData(webView, baseJDPayUrl);
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void uploadWhichData(WebView webview,String url){
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); 
		  CookieManager cookieManager = CookieManager.getInstance();
		  cookieManager.setAcceptCookie(true);
		  webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		  webSettings.setEnableSmoothTransition(true); //动画
		  webSettings.setDisplayZoomControls(false); //隐藏缩放控件
		  webSettings.setUseWideViewPort(true);//适应屏幕
		  webSettings.setLoadWithOverviewMode(true); //与上一句相搭配
		  
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient());   
        webView.requestFocus( );   
        
        // Two calls are queued: callJDPay posts one at 1000 ms and the next line posts another at
        // 3000 ms. wap_pay therefore runs twice, so a page whose script is not defined at 1 s
        // still receives the second call.
        callJDPay();

        handler.sendEmptyMessageDelayed(1, 3000);
        
        /*****将一组联动的效果与安卓绑定******/
        webView.addJavascriptInterface(new Object(){ 
            @JavascriptInterface 
            public void ReLoadAndroid() {
            	callJDPay();
            }
        }, "JClcik"); 
		
	}
	
	
	/**
	 * msg.what is ignored, so every message, whoever posted it, runs wap_pay with the same charge
	 * in the page currently shown.
	 */
	Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 webView.loadUrl("javascript:wap_pay("+charge+")");
			 Log.d("DYL", "执行JS");
		};
		
	};
	
	
	private void callJDPay(){
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Every link is loaded in this same WebView and true is returned, so the outcome pages stay
	 * visible to onPageStarted and to setBackData.
	 */
	private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Log.d("DYL","正在加载"+url);
            
            return true;
        }
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		/**
		 * The outcome is matched by path substring as soon as the page starts loading; success is
		 * tested first.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("DYL","正onPageStarted在加载"+url);
			if(url.contains("tools/pay/success")){
				showAlertSucces(true);
				Log.d("DYL","SUCES==");
			}
			else if(url.contains("tools/pay/fail")){
				showAlertSucces(false);
				Log.d("DYL","FAIL==");
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("DYL","正onPageFinished在加载"+url);
			
		}
    }
	
	
	
	private void findView(){
		headView=(HeadView)findViewById(R.id.headView);
		headView.setOnHeadViewClickListener(this);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
		
		webView=(WebView)findViewById(R.id.webView);
		
	}
	
	
	/**
	 * Both alerts use this activity as item listener, so pressing the button goes through
	 * onItemClick to setBackData.
	 */
	public void showAlertSucces(boolean isSuccess){
		if(isSuccess){
			new AlertView("恭喜", "京东支付已成功!", null, new String[] { "前往查看"},
					null, JDPayActivity.this, AlertView.Style.Alert, JDPayActivity.this).show();
		}else{
			new AlertView("抱歉", "京东支付失败!", null, new String[] { "前往查看"},
					null, JDPayActivity.this, AlertView.Style.Alert, JDPayActivity.this).show();
		}
		
	}
	
	
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.imgMenuLeft://点击返回
			setBackData();
			break;
		}
		
	}
	
	
	private void setBackData(){
		// A null URL becomes the string "null", which matches neither path and reports fail.
		String currentUrl=webView.getUrl()+"";// 页面尚未开始加载时为null
		Intent intent=new Intent();
		intent.setClass(context, MainActivity.class);
		Log.d("DYL", "当前返回的"+currentUrl);
		
		// Only a URL containing the success path reports "success", for example
		// ".../tools/pay/success?id=1"; every other page reports "fail". The result code is
		// RESULT_OK either way, so the caller must read pay_result.
		if(currentUrl.contains("tools/pay/success")){
			intent.putExtra("pay_result", "success");
		}else if(currentUrl.contains("tools/pay/fail")){
			intent.putExtra("pay_result", "fail");
		}else{
			intent.putExtra("pay_result", "fail");
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * The back key returns the result and finishes; returning true keeps the default back handling
	 * from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isall=false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setBackData();
	    	isall=true;
	    }else{
	    	isall=super.onKeyDown(keyCode, event);
	    }
	    return isall;
	}


	@Override
	public void onItemClick(Object o, int position) {
		setBackData();
	}


	/**
	 * Closing the alert without its button does nothing, so the activity stays open on the result
	 * page.
	 */
	@Override
	public void onDismiss(Object o) {

		
	}

	/**
	 * Clearing queued messages stops delayed wap_pay calls from reaching the WebView after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
