/*
 * Builds a bottom navigation bar with one item per map in a list. setMenuList inflates an item for
 * each entry into an inner row, gives each item an equal weight, and tags it with its index. Each
 * item shows the entry's "txt" text and its "imgUnSelect" image. A click reads the tag, notifies
 * the OnMenuClickListener, and then calls setWhichState. setWhichState paints the chosen item with
 * its "imgSelect" image and the selected color, and paints all other items unselected. listData
 * and the row's children must stay aligned by index, because setWhichState reads the map at each
 * child's index.
 */
package com.mitatro.onepay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * APP底部导航栏菜单
 */
public class MenuView extends LinearLayout implements View.OnClickListener {
	private Context context = null;
	private LinearLayout linAllMenu = null;
	/**
	 * Starts as an empty list and is replaced only when a non-empty list is passed.
	 */
	private List<HashMap<String, String>> listData = null;
	private OnMenuClickListener onMenuClickListener = null;
	/**
	 * One shared params object for all items: width 0 with weight 1 splits the row equally. For
	 * example, 4 items on a 1080 px row get 270 px each.
	 */
	private LinearLayout.LayoutParams layParams = null;
	private int txtColorSelect = 0;
	private int txtColorUnSelect = 0;

	public MenuView(Context context) {
		super(context);
		initView(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setOrientation(HORIZONTAL);

		// Both colors are read once, at construction.
		txtColorSelect = getResources().getColor(R.color.txt_orange);
		txtColorUnSelect = getResources().getColor(R.color.txt_gray_l);

		// Inner row that holds the items; a LinearLayout is horizontal by default.
		linAllMenu = new LinearLayout(context);

		LayoutParams linallParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(linAllMenu, linallParam);
		layParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		layParams.weight = 1;
		listData = new ArrayList<HashMap<String, String>>();
	}

	/***
	 * 添加菜单的点击对象
	 * 
	 * @param onMenuClickListener
	 */
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (onMenuClickListener == null) {
			Log.e("DYL", "请先实例化OnMenuClickListener对象");
		} else {
			// The tag is the Integer index set in setMenuList.
			int which = (Integer) v.getTag();
			// The listener is notified before the highlight changes.
			onMenuClickListener.onMenuClick(which);
			setWhichState(which);
		}
	}

	/***
	 * 设置哪个菜单被选择
	 */
	@SuppressWarnings("deprecation")
	public void setWhichState(int which) {
		int size = linAllMenu.getChildCount();
		// The index wraps modulo the item count: with 4 items, which = 5 selects item 1. A
		// negative which gives a negative i, which matches no index, so all items end up
		// unselected.
		int i = size > 0 ? which % size : 0;
		if (size > 0) {
			for (int index = 0; index < size; index++) {
				HashMap<String, String> hashMap = listData.get(index);
				if (index == i) {
					LinearLayout linearLayout = (LinearLayout) linAllMenu
							.getChildAt(index);
					// Child 1 must be the image and child 2 the text within the item layout,
					// because these casts rely on that order.
					ImageView imageView = (ImageView) linearLayout
							.getChildAt(1);

					// The resource id is parsed from the map's string, with 0 as the fallback.
					imageView.setBackgroundResource(CommonUtil.getNum(
							hashMap.get("imgSelect"), 0));
					TextView textView = (TextView) linearLayout.getChildAt(2);
					textView.setTextColor(txtColorSelect);
				} else {
					LinearLayout linearLayout = (LinearLayout) linAllMenu
							.getChildAt(index);
					ImageView imageView = (ImageView) linearLayout
							.getChildAt(1);

					imageView.setBackgroundResource(CommonUtil.getNum(
							hashMap.get("imgUnSelect"), 0));
					TextView textView = (TextView) linearLayout.getChildAt(2);
					textView.setTextColor(txtColorUnSelect);
				}
			}

		}

	}

	/***
	 * 添加菜单，数据格式为：
	 * 
	 * <pre>
	 * 		listData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("imgSelect", "");
		hashMap.put("imgUnSelect", "");
		hashMap.put("txt", "");
		listData.add(hashMap);//添加更多内容
		hashMap=new HashMap<String, String>();
		hashMap.put("imgSelect", "");
		hashMap.put("imgUnSelect", "");
		hashMap.put("txt", "");
		listData.add(hashMap);
	 * </pre>
	 * 
	 * @param listData
	 *            List map
	 */
	public void setMenuList(List<HashMap<String, String>> listData) {
		// On a null or empty list, the previous items and their data stay and the call is only logged.
		if (listData != null && listData.size() > 0) {
			this.listData = listData;
			// Old items are removed before the new list is added.
			linAllMenu.removeAllViews();
			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, String> hashMap = listData.get(i);
				LinearLayout linMenu = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.ui_botom_menu, null);
				linMenu.setTag(i);
				linMenu.setOnClickListener(this);
				TextView txtMenu = (TextView) linMenu
						.findViewById(R.id.txtMenu);
				txtMenu.setText(hashMap.get("txt"));
				ImageView imgMenu = (ImageView) linMenu
						.findViewById(R.id.imgMenu);
				imgMenu.setScaleType(ImageView.ScaleType.FIT_XY);
				imgMenu.setAdjustViewBounds(true);

				// New items start unselected; none is highlighted until setWhichState is called.
				imgMenu.setBackgroundResource(CommonUtil.getNum(
						hashMap.get("imgUnSelect"), 0));

				linAllMenu.addView(linMenu, layParams);
			}
		} else {
			Log.e("DYL", "数据源禁止设置为空");
		}
	}

	/**
	 * Receives the index of the clicked item.
	 */
	public interface OnMenuClickListener {
		public void onMenuClick(int which);
	}
}
