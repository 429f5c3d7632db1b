/*
 * Shows a list of strings as amount fields and reports amounts through InterBalanceItemClcik. A
 * row with text becomes a fixed choice; clicking it reports the preset amount that getNumber gives
 * for its position. An empty row stays editable. Typing a positive amount, or pressing the done
 * key with any amount of zero or more, reports it under position 5, and clicking position 5 clears
 * the field and reports 0. Every callback calls the listener without a null check, so
 * setInterBalanceItemClcik must run before the user can touch a row.
 */
package com.mitatro.onepay.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.onepay.R;
import com.mitatro.onepay.util.CommonUtil;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private InterBalanceItemClcik interBalanceItemClcik;
	public void setInterBalanceItemClcik(InterBalanceItemClcik interBalanceItemClcik) {
		this.interBalanceItemClcik = interBalanceItemClcik;
	}
	public BalanceAdapter(Context context,List<String> list) {
		this.list = list;
		this.context = context;
	}
	public interface InterBalanceItemClcik{
		void onItemClick(int position,double number);
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_balance,
					null);
			viewHolder = new ViewHolder();
			viewHolder.itemTxt = (EditText) convertView.findViewById(R.id.itemTxt);
			convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String item = list.get(position) + "";
			// A recycled field drops the watcher of its earlier bind before its text is set, so
			// binding reports nothing and the field keeps one watcher.
			viewHolder.itemTxt.removeTextChangedListener(viewHolder.textWatcher);
			
			// An empty item makes the field focusable so an amount can be typed. A non-empty item
			// shows its text in a field that cannot take focus, so it acts as a fixed choice
			// rather than an input.
			if (CommonUtil.isEmpty(item)) {
				viewHolder.itemTxt.setClickable(true);
				viewHolder.itemTxt.setFocusable(true);
				viewHolder.itemTxt.setText("");
				
			}else{
				viewHolder.itemTxt.setClickable(false);
				viewHolder.itemTxt.setFocusable(false);
				viewHolder.itemTxt.setText(item);
			}
			viewHolder.itemTxt.setTag(-1,position);
			// A new watcher is made on each bind and kept in the holder, so the removal above can
			// find it on the next bind of this view.
			viewHolder.textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					double amount = CommonUtil.getDoubleString(s.toString());
					// While typing, only amounts above zero are reported, so clearing the field or
					// typing 0 sends nothing; the done key below also reports 0.
					if(amount > 0){
						interBalanceItemClcik.onItemClick(5, amount);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			viewHolder.itemTxt.addTextChangedListener(viewHolder.textWatcher);
			viewHolder.itemTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag(-1);
					Log.d("DYL", position + " 位置。。");
					// Position 5 clears its text and reports 0. Any other position reports its
					// preset, so position 3 reports 50.
					if(position == 5){
						((EditText)v).setText("");
						interBalanceItemClcik.onItemClick(5, 0);
					}else{
						interBalanceItemClcik.onItemClick(position, getNumber(position));
					}
				}
			});
			viewHolder.itemTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//按了确认按键
					if(actionId==EditorInfo.IME_ACTION_DONE){
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					            Context.INPUT_METHOD_SERVICE);
					    // Hides the soft keyboard before the entered text is read.
					    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					    
					    String text = v.getText().toString().trim();
						double amount = CommonUtil.getDoubleString(text);
						if(amount >= 0){
							interBalanceItemClcik.onItemClick(5, amount);
						}
				        
						// Returning true consumes the done action; other actions return false and
						// keep their default handling.
						return true;
					}
					return false;
				}
			});
		return convertView;
	}
	private int getNumber(int position) {
		// Positions 0 to 4 give 10, 20, 30, 50 and 100; every other position gives 0.
		switch (position) {
		case 0:
			return 10;
		case 1:
			return 20;
		case 2:
			return 30;
		case 3:
			return 50;
		case 4:
			return 100;

		default:
			return 0;
		}
	}
	class ViewHolder {
		EditText itemTxt;
		TextWatcher textWatcher;
	}
}
