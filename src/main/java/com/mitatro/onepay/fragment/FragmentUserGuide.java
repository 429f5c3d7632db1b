/*
 * Builds a four-group expandable list in code. getData fills listGroup and listChild, and
 * findViews then passes both lists and the list view to MenuExpandAdapter. Each group map is
 * followed right away by one child map, so both lists end with the same length and order, four
 * entries each. Groups carry their collapse and expand icons as resource ids turned into strings,
 * so they must be parsed back to int before use as drawables. No request is made, and context
 * comes from onAttach, which Android calls before onCreateView.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.MenuExpandAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentUserGuide extends BaseFragment {
	private ExpandableListView expandableListView;
	private MenuExpandAdapter adapter;
	private Context context;

	private List<HashMap<String, String>> listGroup = null;
	private List<HashMap<String, String>> listChild = null;
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_userguide, container, false);
		findViews();
		return view;
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		// Must run before the adapter is built: both list fields are null until getData assigns
		// them, and the adapter is given those references.
		getData();

		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView);
		// The expandable list view is passed along with the two lists.
		adapter = new MenuExpandAdapter(context, listGroup, listChild,
				expandableListView);
		expandableListView.setAdapter(adapter);
	}

	// 分组图标以资源 id 的字符串形式保存
	private void getData() {
		listGroup = new ArrayList<HashMap<String, String>>();
		listChild = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> groupHashMap = new HashMap<String, String>();
		// groupId runs 01 to 04 in the order the groups are added, so it equals the group's
		// position plus one.
		groupHashMap.put("groupId", "01");
		groupHashMap.put("groupName", "联系我们");
		// The int id is turned into a string by concatenation, and it needs parsing back to an int
		// to load the drawable.
		groupHashMap.put("groupImgColl", R.drawable.guide_group_collapse + "");
		groupHashMap.put("groupImgExpan", R.drawable.guide_group_expand + "");
		listGroup.add(groupHashMap);

		// One child map per group, added right after its group, keeps listChild in the same length
		// and order as listGroup.
		HashMap<String, String> childHashMap = new HashMap<String, String>();
		childHashMap
				.put("childTxt",
						"联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容联系我们的详细内容");
		listChild.add(childHashMap);

		HashMap<String, String> groupHashMap2 = new HashMap<String, String>();
		groupHashMap2.put("groupId", "02");
		groupHashMap2.put("groupName", "服务协议");
		groupHashMap2.put("groupImgColl", R.drawable.guide_group_collapse + "");
		groupHashMap2.put("groupImgExpan", R.drawable.guide_group_expand + "");
		listGroup.add(groupHashMap2);

		HashMap<String, String> childHashMap2 = new HashMap<String, String>();
		childHashMap2
				.put("childTxt",
						"联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222联系我们的详细内容2222");
		listChild.add(childHashMap2);

		HashMap<String, String> groupHashMap3 = new HashMap<String, String>();
		groupHashMap3.put("groupId", "03");
		groupHashMap3.put("groupName", "常见问题");
		groupHashMap3.put("groupImgColl", R.drawable.guide_group_collapse + "");
		groupHashMap3.put("groupImgExpan", R.drawable.guide_group_expand + "");
		listGroup.add(groupHashMap3);

		HashMap<String, String> childHashMap3 = new HashMap<String, String>();
		childHashMap3.put("childTxt", "联系我们的详细内容33333");
		listChild.add(childHashMap3);

		HashMap<String, String> groupHashMap4 = new HashMap<String, String>();
		groupHashMap4.put("groupId", "04");
		groupHashMap4.put("groupName", "了解网站");
		groupHashMap4.put("groupImgColl", R.drawable.guide_group_collapse + "");
		groupHashMap4.put("groupImgExpan", R.drawable.guide_group_expand + "");
		listGroup.add(groupHashMap4);

		HashMap<String, String> childHashMap4 = new HashMap<String, String>();
		childHashMap4.put("childTxt", "联系我们的详细内容44444");
		listChild.add(childHashMap4);

	}

	@Override
	public void onAttach(Activity activity) {
		// Android calls onAttach before onCreateView, so findViews sees this context.
		this.context = activity;
		super.onAttach(activity);
	}
}
