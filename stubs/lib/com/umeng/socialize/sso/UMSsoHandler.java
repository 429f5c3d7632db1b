// Stand-in for Umeng social SDK's UMSsoHandler (service not rebuilt here).
package com.umeng.socialize.sso;

import android.content.Intent;

/** 平台接入：这里不接任何平台，addToSocialSDK和authorizeCallBack什么都不做 */
public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
