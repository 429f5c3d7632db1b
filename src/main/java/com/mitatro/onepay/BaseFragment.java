/*
 * Base fragment that keeps the activity context, a loading dialog driven by a request count, a
 * lazily built image loader for network images, and a callback through which a subclass asks the
 * host to switch fragments. Lifecycle hooks work with the count: onPause releases one show
 * request, while onStop and onDestroy cancel the dialog outright.
 */
package com.mitatro.onepay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.mitatro.onepay.util.AnimateFirstDisplayListener;
import com.mitatro.onepay.util.MyLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseFragment extends Fragment{
	
	/**
	 * Filled from getActivity() in onResume, getContext and setNetImage; the dialog and the image
	 * loader are built with whatever it holds at that moment.
	 */
	private Context mContext;
	/**
	 * Number of show requests still outstanding; any drop below zero is reset to 0.
	 */
	private int showCont=0;
	private MyLoadingDialog loadingWaitDialog=null;
	private InterfaceJumpNewFragment interfaceJumpNewFragment=null;
	
	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = null;
	
	
	private String getClassName(){
		return this.getClass().getName();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		mContext=getActivity();
	}
	
	
	public Context getContext(){
		if(mContext==null){
			mContext=getActivity();
		}
		return mContext;
	}
	
	
	
	/**
	 * Calls are meant to be paired: true, true, false leaves the count at 1 and the dialog
	 * visible, and a second false hides it with the count at 0. Any exception cancels the dialog
	 * and resets the count.
	 */
	public void setWaitDialogVisibility(boolean visibility){
		
		try {
			
			if(loadingWaitDialog==null){
				loadingWaitDialog=new MyLoadingDialog(mContext);
			}
			
			if(visibility){
				showCont++;
				if(!loadingWaitDialog.isShowing()||showCont==1){// 上次隐藏未到时也重新显示
					loadingWaitDialog.showDialog();
				}
			}else{
				
				showCont--;
				if(showCont<=0){
					loadingWaitDialog.hideDialog();
					showCont=0;
				}
			}
			
		} catch (Exception e) {
			Log.d("DYL", "等待框提示出错");
			loadingWaitDialog.cancelDialog();
			showCont=0;
		}
		

		
	}
	
	
	
	
	/**
	 * 加载服务图片
	 * @param url
	 * @param imageview
	 */
	public void setNetImage(String url,ImageView imageview){
		
		if(mContext==null){
			mContext=getActivity();
		}

		
		initImagerConfig();
		imageLoader.displayImage(url,imageview, options, animateFirstListener);
	}
	
	
	/**
	 * Builds the options and initialises the ImageLoader singleton only while either is null, so
	 * later calls reuse them; stub, empty-URI and failed loads all show default_no_roundimg, with
	 * memory and disk caching.
	 */
	private void initImagerConfig(){
		if((imageLoader==null)||(options==null)){
			BitmapFactory.Options	bitmapoptions = new BitmapFactory.Options();
			bitmapoptions.inSampleSize = 3;// width，hight设为原来的三分一
			
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_no_roundimg)
			.showImageForEmptyUri(R.drawable.default_no_roundimg)
			.showImageOnFail(R.drawable.default_no_roundimg).cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(1))
			.decodingOptions(bitmapoptions).build();
	
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		}
		
	}
	
	
	/**
	 * Drops every pending show request at once; if no dialog was ever created, the failure is
	 * caught and only logged.
	 */
	@Override
	public void onStop() {
		try {
			loadingWaitDialog.cancelDialog();
			
			showCont=0;
		} catch (Exception e) {
			Log.d("DYL", "等待框提示出错");
		}
		
		super.onStop();
	}
	
	

	/**
	 * Releases one show request, so a single outstanding show hides the dialog when the fragment
	 * pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		setWaitDialogVisibility(false);
	}


	@Override
	public void onDestroy() {
		try {
			loadingWaitDialog.cancelDialog();
		} catch (Exception e) {
		}
	
		super.onDestroy();
	}
	
	
	/*****通知界面可以下一个界面***/
	public interface InterfaceJumpNewFragment{
		public void setJumpFragmetnId(int FragmentId);
	}
	
	
	public void setInterfaceJumpNewFragment(
			InterfaceJumpNewFragment interfaceJumpNewFragment) {
		this.interfaceJumpNewFragment = interfaceJumpNewFragment;
	}

	/**
	 * Forwards the target fragment id to the registered listener; with none set it only logs an
	 * error.
	 */
	public void setJumpFragmentId(int fragmentid){
		if(interfaceJumpNewFragment==null)
			Log.e("DYL", "InterfaceJumpNewFragment接口为空");
		else interfaceJumpNewFragment.setJumpFragmetnId(fragmentid);
	
	}
	
	
}
