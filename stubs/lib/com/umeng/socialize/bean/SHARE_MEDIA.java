// Stand-in for Umeng social SDK's SHARE_MEDIA (service not rebuilt here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ, QZONE, SMS, EMAIL, SINA
}
