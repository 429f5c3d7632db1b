// Stand-in for Ping++'s PaymentActivity (service not rebuilt here).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 支付服务不在本项目中：收下charge后立即以RESULT_OK结束，pay_result为"fail"(未付款)。
 * 只有测试自己调用setTestPayResult才能让下一次支付回答"success"或"cancel"。
 */
public class PaymentActivity extends Activity {

	private static String testPayResult;

	/** 只供测试调用：下一次支付(仅一次)的pay_result，如"success"、"cancel"；null为"fail" */
	public static void setTestPayResult(String payResult) {
		testPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		Log.d("PaymentActivity", "charge: " + charge);
		String result = testPayResult == null ? "fail" : testPayResult;
		testPayResult = null;
		Intent data = new Intent();
		// Only pay_result is returned; the SDK also returns error_msg and extra_msg.
		data.putExtra("pay_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
