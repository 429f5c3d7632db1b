/*
 * Fills the sign screen from the user-info map in StaticClass, showing the sign-in time, sign-in
 * date, total sign-ins and score as plain text. The map is filled when the user logs in, and no
 * request is made here, so the figures are whatever the map held when the view was created.
 */
package com.mitatro.onepay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.StaticClass;

import java.util.HashMap;

/**
 * 签到：没有页面跳到这里，也没有签到接口；只显示用户信息里的签到数据和福分。
 */
public class FragmentSign extends BaseFragment {
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sign, container, false);
		HashMap<String, String> userInfo = StaticClass.hashMapUserInfo;
		((TextView) view.findViewById(R.id.txtSignTime)).setText(userInfo.get("sign_in_time"));
		((TextView) view.findViewById(R.id.txtSignDate)).setText(userInfo.get("sign_in_date"));
		((TextView) view.findViewById(R.id.txtSignTimeAll)).setText(userInfo.get("sign_in_time_all"));
		((TextView) view.findViewById(R.id.txtScore)).setText(userInfo.get("score"));
		return view;
	}
}
