// Replacement for Android-AlertView's AlertView, written from this app's calls.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通AlertDialog：标题、内容和按钮。destructive和others的标签依次占位置0,1,...，
 * 分别放在确定、中间、否定按钮上；cancel放在否定按钮上，位置为-1。点按钮回调onItemClick并关闭。
 */
public class AlertView {

	public enum Style {
		Alert
	}

	private final AlertDialog dialog;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, final OnItemClickListener onItemClickListener) {
		final List<String> labels = new ArrayList<String>();
		if (destructive != null) {
			for (String s : destructive) labels.add(s);
		}
		if (others != null) {
			for (String s : others) labels.add(s);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				int position = which == DialogInterface.BUTTON_POSITIVE ? 0
						: which == DialogInterface.BUTTON_NEUTRAL ? 1
						: labels.size() > 2 ? 2 : -1;
				d.dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, position);
				}
			}
		};
		if (labels.size() > 0) builder.setPositiveButton(labels.get(0), click);
		if (labels.size() > 1) builder.setNeutralButton(labels.get(1), click);
		// A fourth label or any later one gets no button, and cancel is dropped once three labels
		// are given; the library's AlertView shows every label and the cancel button too.
		if (labels.size() > 2) {
			builder.setNegativeButton(labels.get(2), click);
		} else if (cancel != null) {
			builder.setNegativeButton(cancel, click);
		}
		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}
}
