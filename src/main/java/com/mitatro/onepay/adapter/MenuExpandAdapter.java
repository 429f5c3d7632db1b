/*
 * Feeds an ExpandableListView from two parallel lists of string maps, where index i of the group
 * list and index i of the child list describe the same group. Group rows show an id, a name and an
 * optional indicator image, and child rows show one text value. The indicator's resource id is
 * read from the map and chosen by the group's expanded state. The list view passed to the
 * constructor is kept so that expanding one group can collapse all the others, leaving at most one
 * group open.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class MenuExpandAdapter implements ExpandableListAdapter {

	private List<HashMap<String, String>> listGroup = null;
	private List<HashMap<String, String>> listChild = null;
	private Context context;
	private ExpandableListView expandableListView;

	public MenuExpandAdapter(Context context,
			List<HashMap<String, String>> listGroup,
			List<HashMap<String, String>> listChild,
			ExpandableListView expandableListView) {
		this.context = context;
		this.listGroup = listGroup;
		this.listChild = listChild;
		this.expandableListView = expandableListView;
	}

	public int getGroupCount() {
		return listGroup == null ? 0 : listGroup.size();
	}

	public int getChildrenCount(int groupPosition) {
		// The count is the number of keys in that group's single child map, not a list length: a
		// map holding childTxt and one other key yields 2 children. A null child list gives 0, but
		// a group index past the end of a non-null list throws.
		return listChild == null ? 0 : listChild.get(groupPosition).keySet()
				.size();
	}

	public HashMap<String, String> getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	public HashMap<String, String> getChild(int groupPosition,
			int childPosition) {
		// childPosition is not read, so every child of a group gets the same map and shows the
		// same childTxt value.
		return listChild.get(groupPosition);

	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they only identify a row for the current contents of the lists.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HashMap<String, String> groupHashMap = getGroup(groupPosition);
		HolderGroup holderGroup;
		// A recycled row already carries its HolderGroup in the tag, so the findViewById lookups
		// run only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myexpandlistview_group, null);
			holderGroup = new HolderGroup();
			holderGroup.expandGroupId = (TextView) convertView
					.findViewById(R.id.expandGroupId);
			holderGroup.expandGroupName = (TextView) convertView
					.findViewById(R.id.expandGroupName);
			holderGroup.expandGroupImg = (ImageView) convertView
					.findViewById(R.id.expandGroupImg);
			convertView.setTag(holderGroup);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}
		// Concatenating with "" shows a missing key as the text null.
		holderGroup.expandGroupId.setText(groupHashMap.get("groupId") + "");
		holderGroup.expandGroupName.setText(groupHashMap.get("groupName") + "");
		// Both keys must be present for the indicator to appear. The else branch must always run
		// when a key is missing, because a recycled view may still be visible from the group it
		// showed before.
		if (groupHashMap.containsKey("groupImgColl")
				&& groupHashMap.containsKey("groupImgExpan")) {
			// 存在
			int groupImgColl = CommonUtil
					.getNum(groupHashMap.get("groupImgColl"), 0);
			int groupImgExpan = CommonUtil.getNum(
					groupHashMap.get("groupImgExpan"), 0);
			if (isExpanded) {
				// 展开
				holderGroup.expandGroupImg.setBackgroundResource(groupImgExpan);
			} else {
				holderGroup.expandGroupImg.setBackgroundResource(groupImgColl);
			}
			holderGroup.expandGroupImg.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the image's space in the layout, so the text sits at the same place
			// as in rows that do show an image.
			holderGroup.expandGroupImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class HolderGroup {
		TextView expandGroupId, expandGroupName;
		ImageView expandGroupImg;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HashMap<String, String> childHashMap = getChild(groupPosition,
				childPosition);
		HolderChild holderChild;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myexpandlistview_child, null);
			holderChild = new HolderChild();
			holderChild.expandChildTxt = (TextView) convertView
					.findViewById(R.id.expandChildTxt);
			convertView.setTag(holderChild);
		} else {
			holderChild = (HolderChild) convertView.getTag();
		}
		holderChild.expandChildTxt.setText(childHashMap.get("childTxt") + "");
		return convertView;
	}

	class HolderChild {
		TextView expandChildTxt;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEmpty() {
		return false;
	}

	// 展开一组时收起其余各组
	public void onGroupExpanded(int groupPosition) {
		if (listGroup != null) {
			// Each index other than groupPosition is collapsed, including groups that are already
			// closed. With groups 0 to 3 and group 2 being expanded, collapseGroup runs for 0, 1
			// and 3.
			for (int i = 0; i < listGroup.size(); i++) {
				if (i != groupPosition) {
					expandableListView.collapseGroup(i);
				}
			}
		}
	}

	public void onGroupCollapsed(int groupPosition) {
	}

	public long getCombinedChildId(long groupId, long childId) {
		return childId;
	}

	public long getCombinedGroupId(long groupId) {
		return groupId;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

}
