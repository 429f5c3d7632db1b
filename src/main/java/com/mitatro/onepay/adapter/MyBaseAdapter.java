/*
 * Abstract base for list adapters that gives subclasses one call to load a remote image into an
 * ImageView through the shared Universal Image Loader instance. The same placeholder is used for
 * loading, empty and failed images, and loaded images are cached in memory and on disk and drawn
 * with rounded corners. Each call rebuilds the display options into a shared field just before
 * displaying.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class MyBaseAdapter extends BaseAdapter {

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private ImageLoader imageLoader = null;
	private Context context;

	private BitmapFactory.Options decodingOptions = null;

	public MyBaseAdapter(Context context) {
		this.context = context;
		decodingOptions = new BitmapFactory.Options();
		// The decoder rounds this factor down to a power of two. Bitmaps therefore decode at half
		// width and half height, a quarter of the pixels.
		decodingOptions.inSampleSize = 3;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setNetImage(String url, ImageView imageview) {
		// A radius of 1 pixel leaves the corners almost square.
		setOption(1);
		imageLoader.displayImage(url, imageview, options, animateFirstListener);
	}

	public void setNetImage(String url, ImageView imageview, int round) {
		setOption(round);
		imageLoader.displayImage(url, imageview, options, animateFirstListener);
	}

	/**
	 * This must run before displayImage, because the options field is overwritten on every call
	 * and read right after.
	 */
	private void setOption(int roundPix) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_no_roundimg)
				.showImageForEmptyUri(R.drawable.default_no_roundimg)
				.showImageOnFail(R.drawable.default_no_roundimg)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(roundPix))
				.decodingOptions(decodingOptions).build();
	}
}
