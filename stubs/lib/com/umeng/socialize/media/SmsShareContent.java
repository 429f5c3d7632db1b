// Stand-in for Umeng social SDK's SmsShareContent (service not rebuilt here).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends BaseShareContent {

	public SmsShareContent() {
		super(SHARE_MEDIA.SMS);
	}
}
