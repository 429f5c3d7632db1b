// Replacement for Android-PickerView's OptionsPopupWindow, written from this app's calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/** 弹出一个列表，点一项即关闭并把它的位置交给监听(另两级为0) */
public class OptionsPopupWindow extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final ListView listView;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a row reports at once, with 0 for the second and third levels; the
				// library's window shows wheels and only reports when its confirm button is
				// pressed.
				dismiss();
				if (optionsSelectListener != null) {
					optionsSelectListener.onOptionsSelect(position, 0, 0);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}

	public void setPicker(ArrayList<String> optionsItems) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
				android.R.layout.simple_list_item_1, optionsItems));
	}

	public void setSelectOptions(int option1) {
		listView.setSelection(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}
}
