/*
 * Collects a delivery address (recipient, mobile, province, city, third-level region and street)
 * and posts it to the server, either as a new address or as an update of the one held in
 * StaticClass.editAdressHashMap. When the view is created it reads a region tree from the asset
 * city.txt and, in edit mode, pre-fills the fields from that shared map. Three cascading pickers
 * share one popup and the index fields provinceId and cityId, so a city list needs a province and
 * a last-level list needs both. Submitting validates the input, then a background Runnable posts
 * the form and reports through the Handler, first with message 3 and then with message 2.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.bigkoo.pickerview.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAddAddress extends BaseFragment implements View.OnClickListener, HeadView.OnHeadViewClickListener {

	private Button btnOk;
	private EditText editPhoneNumber;
	private LinearLayout linSelect;
	private OptionsPopupWindow pwOptions;
	private EditText editRecever;
	private EditText editStreetAddress;
	private TextView txtCity;
	private TextView txtCountry;
	private TextView txtProvince;
	/**
	 * Labels currently shown by the picker; the select listener reads the chosen label from this
	 * list, so it must be the same list passed to setPicker.
	 */
	private ArrayList<String> optionsItems = new ArrayList<String>();
	private Context context;
	/**
	 * These hold list positions chosen in the pickers, not server ids, and -1 means nothing is
	 * chosen yet. For example, picking the third province stores 2, and getCity(2) then reads
	 * dataList.get(2).get("data").
	 */
	private int provinceId = -1;
	private int cityId = -1;
	private int countryId = -1;

	/**
	 * Level the open picker fills (1 province, 2 city, 3 last level); it is set before the
	 * listener is attached, so the callback writes to the matching field.
	 */
	int whichClick = -1;
	/**
	 * A non-empty map switches the fragment into edit mode, both for pre-filling and for posting
	 * to the update URL with the map's "id".
	 */
	private HashMap<String, String> editAdressHashMap = new HashMap<String, String>();
	private View view = null;
	/**
	 * Region tree from city.txt: each entry has "province" and a "data" list of cities, and each
	 * city has "city" and its own "data" list whose entries carry "country".
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// view must be set before findViews, which looks up every widget through it.
		view = inflater.inflate(R.layout.fragment_addaddress, container, false);
		findViews();
		// Needs the context stored in onAttach, which the fragment lifecycle runs before
		// onCreateView.
		loadAssertData();
		// The shared map is read each time the view is created, so whatever StaticClass holds at
		// that moment decides between add and edit mode.
		editAdressHashMap = StaticClass.editAdressHashMap;
		addDataView();
		return view;
	}

	private void addDataView() {
		// Only text is filled; provinceId and cityId stay -1, so opening the city or last-level
		// picker after pre-filling still asks for a province first.
		if (editAdressHashMap != null && !editAdressHashMap.isEmpty()) {
			editRecever.setText(editAdressHashMap.get("shouhuoren"));
			editPhoneNumber.setText(editAdressHashMap.get("mobile"));
			txtProvince.setText(editAdressHashMap.get("sheng"));
			txtCity.setText(editAdressHashMap.get("shi"));
			txtCountry.setText(editAdressHashMap.get("xian"));
			editStreetAddress.setText(editAdressHashMap.get("jiedao"));
		}
	}

	private void loadAssertData() {
		String result = CommonUtil.readAssertTxtFile(context, "city.txt");
		dataList = ParseUtil.parseAssertData(result);
		Log.d("DYL", "" + dataList.size() + "大小");
	}

	public void findViews() {
		txtProvince = (TextView) view.findViewById(R.id.txtProvince);
		txtProvince.setOnClickListener(this);
		txtCity = (TextView) view.findViewById(R.id.txtCity);
		txtCity.setOnClickListener(this);
		txtCountry = (TextView) view.findViewById(R.id.txtCountry);
		txtCountry.setOnClickListener(this);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		linSelect = (LinearLayout) view.findViewById(R.id.linSelect);
		editRecever = (EditText) view.findViewById(R.id.editRecever);
		editPhoneNumber = (EditText) view.findViewById(R.id.editPhoneNumber);
		editStreetAddress = (EditText) view
				.findViewById(R.id.editStreetAddress);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtProvince:
			showSelectMenu(1);
			break;
		case R.id.txtCity:
			showSelectMenu(2);
			break;
		case R.id.txtCountry:
			showSelectMenu(3);
			break;
		case R.id.btnOk:
			// Values are trimmed, so a field holding only spaces reaches the empty check as an
			// empty string.
			String sheng = txtProvince.getText().toString().trim();
			String shi = txtCity.getText().toString().trim();
			String xian = txtCountry.getText().toString().trim();
			String jiedao = editStreetAddress.getText().toString().trim();
			String shouhuoren = editRecever.getText().toString().trim();
			String mobile = editPhoneNumber.getText().toString().trim();

			// Any empty required field is reported first; the phone format is checked only once
			// all six are filled.
			if (CommonUtil.isExitEmpty(sheng, shi, xian, jiedao, shouhuoren,
					mobile)) {
				CommonUtil.UToastShort(context, "请检查必填项禁止为空");
			} else if (!CommonUtil.isPhone(mobile)) {
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			} else {
				if (editAdressHashMap != null && !editAdressHashMap.isEmpty()) {
					// editing an existing address: update by its id
					String url = NetUtil.getUrl(context,
							getString(R.string.update_user_address),
							new String[] { editAdressHashMap.get("id") });
					// The network call runs on a new thread, and its result comes back through
					// handler, not through this method.
					new Thread(new UserAddAddressRunnable(url, sheng, shi,
							xian, jiedao, shouhuoren, mobile)).start();
				} else {
					// A new address posts to user_add_adress with no path arguments; both branches
					// send the same form fields and differ only in URL.
					String url = NetUtil.getUrl(context,
							getString(R.string.user_add_adress), new String[] {});
					new Thread(new UserAddAddressRunnable(url, sheng, shi,
							xian, jiedao, shouhuoren, mobile)).start();
				}
			}

			break;
		default:
			break;
		}
	}

	private void showSelectMenu(final int which) {

		// One popup is created lazily and reused; each opening swaps in a new listener and item
		// list.
		if (pwOptions == null) {
			pwOptions = new OptionsPopupWindow(context);
		}
		// While the popup is visible, further taps on the three fields do nothing.
		if (!pwOptions.isShowing()) {
			optionsItems.clear();

			// Choosing a province clears the city and last-level text and resets cityId, because
			// an old city position would index into a different province's list.
			if (which == 1) {
				txtCity.setText("");
				txtCountry.setText("");
				cityId = -1;
				optionsItems = getProvince();
				whichClick = which;
			} else if (which == 2) {
				txtCountry.setText("");
				// Without a chosen province the method toasts and returns before the popup opens.
				if (provinceId == -1) {
					CommonUtil.UToastShort(context, "请先选择省");
					return;
				}
				optionsItems = getCity(provinceId);
				whichClick = which;
			} else if (which == 3) {
				if (provinceId == -1) {
					CommonUtil.UToastShort(context, "请先选择省");
					return;
				}
				if (cityId == -1) {
					CommonUtil.UToastShort(context, "请先选择市");
					return;
				}
				optionsItems = getCountry(provinceId, cityId);
				whichClick = which;
			}
			pwOptions
					.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							if (optionsItems != null && !optionsItems.isEmpty()) {
								// options1 is the position in optionsItems; only the first wheel
								// is used, and option2 and options3 are ignored.
								String tx = optionsItems.get(options1);
								if (whichClick == 1) {
									provinceId = options1;
									txtProvince.setText(tx);
								} else if (whichClick == 2) {
									cityId = options1;
									txtCity.setText(tx);
								} else if (whichClick == 3) {
									countryId = options1;
									txtCountry.setText(tx);
								}
							}
						}
					});
			pwOptions.setPicker(optionsItems);
			pwOptions.setOutsideTouchable(false);
			// Each opening starts the wheel at position 0, whatever was picked before.
			pwOptions.setSelectOptions(0);
			pwOptions.showAtLocation(linSelect, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Walks two levels down the tree by position; any exception, such as an index out of range or
	 * a missing "data" list, is caught and yields a single placeholder item instead.
	 */
	private ArrayList<String> getCountry(int provinceId, int cityId) {
		ArrayList<String> array = new ArrayList<String>();
		try {
			List<HashMap<String, Object>> cityList = (List<HashMap<String, Object>>) dataList
					.get(provinceId).get("data");
			List<HashMap<String, Object>> countryList = (List<HashMap<String, Object>>) cityList
					.get(cityId).get("data");
			for (int i = 0; i < countryList.size(); i++) {
				array.add("" + countryList.get(i).get("country"));
			}
			return array;
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	/**
	 * Same lookup one level down; on any exception the list holds only the placeholder item.
	 */
	private ArrayList<String> getCity(int provinceId) {
		ArrayList<String> array = new ArrayList<String>();
		try {
			List<HashMap<String, Object>> cityList = (List<HashMap<String, Object>>) dataList
					.get(provinceId).get("data");
			for (int i = 0; i < cityList.size(); i++) {
				array.add("" + cityList.get(i).get("city"));
			}
			return array;
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	/**
	 * With an empty dataList the loop does not run and an empty list is returned, which the select
	 * listener then ignores.
	 */
	private ArrayList<String> getProvince() {
		ArrayList<String> array = new ArrayList<String>();

		try {
			for (int i = 0; i < dataList.size(); i++) {

				array.add("" + dataList.get(i).get("province"));

			}
			return array;
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	@Override
	public void onAttach(Activity activity) {
		// This is the only context the fragment keeps for asset reading, toasts and URL building.
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Built without a looper argument, so it handles messages on the thread that constructs the
	 * fragment. Message 1 toasts msg.obj, 3 shows the wait dialog, and 2 hides it and reads the
	 * server reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String result = "" + msg.obj;
				// An empty reply is treated as a network failure.
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				// The reply's "code" picks the toast: 0 is success, 1 to 3 map to specific errors,
				// and any other value is reported as unknown.
				if (CommonUtil.getReturnKeyValue(result, "code").equals("1")) {
					CommonUtil.UToastShort(context, "参数错误");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"2")) {
					CommonUtil.UToastShort(context, "该用户没有填写实名信息");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"3")) {
					CommonUtil.UToastShort(context, "身份证已经被认证");
				} else if (CommonUtil.getReturnKeyValue(result, "code").equals(
						"0")) {
					CommonUtil.UToastShort(context, "操作成功");
				} else {
					CommonUtil.UToastShort(context, "未知错误");
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};

	/**
	 * Carries the form values to the worker thread in its own fields, so run never touches the
	 * views.
	 */
	class UserAddAddressRunnable implements Runnable {
		String url;
		String sheng;
		String shi;
		String xian;
		String jiedao;
		String shouhuoren;
		String mobile;

		public UserAddAddressRunnable(String url, String sheng, String shi,
				String xian, String jiedao, String shouhuoren, String mobile) {
			super();
			this.url = url;
			this.sheng = sheng;
			this.shi = shi;
			this.xian = xian;
			this.jiedao = jiedao;
			this.shouhuoren = shouhuoren;
			this.mobile = mobile;
		}

		@Override
		public void run() {
			// Message 3 goes first so the wait dialog appears before the blocking POST.
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			// user_id and app_token are read from shared static state when the thread runs, not
			// when the Runnable is built.
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("submit", "do");
			paramHashMap.put("sheng", sheng);
			paramHashMap.put("shi", shi);
			paramHashMap.put("xian", xian);
			paramHashMap.put("jiedao", jiedao);
			paramHashMap.put("shouhuoren", shouhuoren);
			paramHashMap.put("mobile", mobile);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", "" + url + "+++" + result);
			// The reply, possibly empty, is delivered as message 2, which hides the dialog and
			// shows the outcome.
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}

	}

}
