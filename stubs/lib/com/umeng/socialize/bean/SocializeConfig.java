// Stand-in for Umeng social SDK's SocializeConfig (service not rebuilt here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores only the platform list; drops SSO handlers and the Sina callback, unlike the Umeng SDK.
 */
public class SocializeConfig {

	private static final SocializeConfig socializeConfig = new SocializeConfig();

	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public static SocializeConfig getSocializeConfig() {
		return socializeConfig;
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** 这里不打开任何授权页面，所以没有等待结果的SSO */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void setSinaCallbackUrl(String url) {
	}

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms = Arrays.asList(medias);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
