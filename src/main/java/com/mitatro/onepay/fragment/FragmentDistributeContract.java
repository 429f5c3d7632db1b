/*
 * Inflates the terms layout and fills its single TextView with Html.fromHtml of the
 * distribute_contract string resource. The inflated view is kept in a field, and the screen has no
 * interaction.
 */
package com.mitatro.onepay.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;

/**
 * 代理商合作协议：和服务条款一样，把字符串资源 distribute_contract 的 HTML 显示在 TextView 中。
 */
public class FragmentDistributeContract extends BaseFragment {
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_serverargument, container, false);
		TextView txtView = (TextView) view.findViewById(R.id.txtView);
		// getString needs the fragment to be attached, which is the case inside onCreateView.
		txtView.setText(Html.fromHtml(getString(R.string.distribute_contract)));
		return view;
	}
}
