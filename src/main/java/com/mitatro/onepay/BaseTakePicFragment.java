/*
 * Starts the camera or the gallery picker for a result and hands the resulting image files back
 * through InterfaceTakePic. takePhoto stores the target file in takePicFile before it launches the
 * camera, and onActivityResult reads that file back when the photo request returns OK. A gallery
 * pick is first copied byte for byte from its content URI into the activity's cache directory.
 * Each callback receives a one-element list, and a result that arrives before a listener is set is
 * dropped.
 */
package com.mitatro.onepay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 可拍照、从相册选图的Fragment基类，结果通过InterfaceTakePic返回
 */
public class BaseTakePicFragment extends BaseFragment {

	/**
	 * The request codes let onActivityResult tell the two launches apart, since both go through
	 * this fragment's startActivityForResult.
	 */
	private static final int REQUEST_TAKE_PHOTO = 101;// 拍照
	private static final int REQUEST_SELECT_PHOTO = 102;// 相册

	private InterfaceTakePic interfaceTakePic = null;
	private File takePicFile = null;// 拍照保存的文件

	/*****返回选中的图片***/
	public interface InterfaceTakePic {
		public void getSelectList(List<File> listFile);

		public void getTakPicList(List<File> listFile);
	}

	public void setInterfaceTakePic(InterfaceTakePic interfaceTakePic) {
		this.interfaceTakePic = interfaceTakePic;
	}

	/**
	 * 拍照
	 */
	public void takePhoto(Context context) {
		// The millisecond timestamp keeps successive photos from overwriting each other, and the
		// camera app writes the image to this path through EXTRA_OUTPUT.
		takePicFile = new File(getPicDir(context), "take_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePicFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 从相册选图
	 */
	public void takeAbultNew(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed request produces no callback at all.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_TAKE_PHOTO && takePicFile != null) {
			List<File> list = new ArrayList<File>();
			list.add(takePicFile);
			if (interfaceTakePic != null) {
				interfaceTakePic.getTakPicList(list);
			}
		} else if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null) {
			File file = copyToCache(data.getData());
			if (file != null && interfaceTakePic != null) {
				List<File> list = new ArrayList<File>();
				list.add(file);
				interfaceTakePic.getSelectList(list);
			}
		}
	}

	/**
	 * 图片存放目录
	 */
	private File getPicDir(Context context) {
		// When getExternalFilesDir returns null, for example because external storage is
		// unavailable, the internal cache directory is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/**
	 * 把相册选中的图片复制到缓存目录
	 */
	private File copyToCache(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(getActivity().getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
			in = getActivity().getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (Exception e) {
			Log.d("DYL", "复制图片出错" + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

}
