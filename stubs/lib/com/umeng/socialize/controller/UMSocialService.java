// Stand-in for Umeng social SDK's UMSocialService (service not rebuilt here).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享和第三方登录服务不在本项目中。openShare只用对话框列出所设的平台和各平台的分享内容；
 * 授权类调用在主线程按FragmentLogin读的键回答所点平台的替身账号（uid为平台名，昵称为平台名加"用户"，
 * 头像为占位网址），除非测试用setTestAccount设了别的账号或"用户取消"。
 */
public class UMSocialService {

	private static String testUid, testName, testAvatarUrl;

	/** 只供测试调用：设定授权时返回的账号；uid为""即回答"用户取消"，为null即恢复平台的替身账号 */
	public static void setTestAccount(String uid, String name, String avatarUrl) {
		testUid = uid;
		testName = name;
		testAvatarUrl = avatarUrl;
	}

	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> shareMedias = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Ignores the image, unlike the Umeng SDK, which attaches it to the shared content.
	 */
	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedias.put(content.platform, content);
	}

	/**
	 * forceAuth is ignored, whereas the Umeng SDK uses it to require platform authorization before
	 * sharing.
	 */
	public void openShare(Activity activity, boolean forceAuth) {
		StringBuilder sb = new StringBuilder();
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			sb.append(platform.name()).append(":");
			BaseShareContent content = shareMedias.get(platform);
			if (content == null) {
				line(sb, shareContent);
			} else {
				line(sb, content.title);
				line(sb, content.text);
				line(sb, content.targetUrl);
			}
			sb.append("\n");
		}
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(sb.toString().trim())
				.setPositiveButton("确定", null).show();
	}

	private static void line(StringBuilder sb, String s) {
		if (s != null && s.length() > 0) {
			sb.append("\n").append(s);
		}
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String uid = testUid == null ? platform.name() : testUid;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (uid.isEmpty()) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final String uid = testUid == null ? platform.name() : testUid;
		final String name = testUid == null ? platform.name() + "用户" : testName;
		final String avatarUrl = testUid == null ? "http://example.com/" + platform.name() + ".png" : testAvatarUrl;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (uid.isEmpty()) {
					listener.onComplete(-1, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("screen_name", name == null ? "" : name);
				info.put("profile_image_url", avatarUrl == null ? "" : avatarUrl);
				listener.onComplete(200, info);
			}
		});
	}

	/**
	 * Removes no stored authorization, unlike the Umeng SDK; it only reports status 200, or -1
	 * after setTestAccount with an empty uid.
	 */
	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		final int status = "".equals(testUid) ? -1 : 200;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(status, new SocializeEntity());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
