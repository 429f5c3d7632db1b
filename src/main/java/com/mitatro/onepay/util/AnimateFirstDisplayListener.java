/*
 * Fades an image in over 500 ms the first time a given URI finishes loading into an ImageView.
 * Later loads of the same URI show without the fade.
 */
package com.mitatro.onepay.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片第一次显示时渐显
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	// 已显示过的图片地址
	private static final Set<String> displayedImages = Collections
			.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The set is static and never cleared, so "first" means first in the whole process, across
		// every listener instance. A null bitmap or a non-ImageView view is skipped without
		// recording the URI.
		if (loadedImage != null && view instanceof ImageView) {
			// add返回true表示第一次显示
			if (displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
			}
		}
	}

}
