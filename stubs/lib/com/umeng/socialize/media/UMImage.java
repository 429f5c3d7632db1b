// Stand-in for Umeng social SDK's UMImage (service not rebuilt here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
