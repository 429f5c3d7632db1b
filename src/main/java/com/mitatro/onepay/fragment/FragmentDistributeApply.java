/*
 * Shows the distribution entry screen. The apply button reflects the groupid cached in
 * StaticClass.hashMapUserInfo at the moment the view is created, and clicking it passes 154 to
 * setJumpFragmentId.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.util.StaticClass;

public class FragmentDistributeApply extends BaseFragment implements
		View.OnClickListener {
	private View view = null;
	private Context context;
	private Button btnDistribute;
	private Button btnAgent;
	String groupid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_distributeapply, container,
				false);
		findViews();// 初始化界面控件
		// Read once per view creation, so a change made elsewhere, such as the value 8 set after a
		// successful application, only shows once this view is rebuilt.
		groupid = StaticClass.hashMapUserInfo.get("groupid");
		setDistributeState();

		return view;
	}

	private void setDistributeState() {
		// Calling equals on the literal handles a missing key: a null groupid falls to the last
		// branch. Only 8 disables the button and shows 正在审核中.
		if ("7".equals(groupid)) {
			btnDistribute.setText("立即申请");
			btnDistribute.setEnabled(true);
		} else if ("8".equals(groupid)) {
			btnDistribute.setText("正在审核中");
			btnDistribute.setEnabled(false);
		} else {
			btnDistribute.setText("立即申请");
			btnDistribute.setEnabled(true);
		}
	}

	public void findViews() {
		btnDistribute = (Button) view.findViewById(R.id.btnDistribute);
		btnDistribute.setOnClickListener(this);
		btnAgent = (Button) view.findViewById(R.id.btnAgent);
		btnAgent.setOnClickListener(this);

	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnDistribute:
			setJumpFragmentId(154);
			break;
		}
	}
}
