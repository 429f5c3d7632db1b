// Stand-in for Umeng social SDK's share contents' common part (service not rebuilt here).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** 各平台分享内容的共同部分：记下给的文字、标题和链接，openShare的对话框显示它们 */
public class BaseShareContent {

	public final SHARE_MEDIA platform;
	public String text, title, targetUrl;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
	}
}
