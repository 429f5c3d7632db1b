/*
 * Collects a delivery address with the buyer's real name and ID number and posts it to the server.
 * When the view is created, the region hierarchy is parsed from the city.txt asset into dataList.
 * The province, city and county fields open one shared picker popup whose entries are read from
 * that list by index. The OK button checks the eight text fields, then a background thread posts
 * them and reports back through handler, which shows a wait dialog and toasts on the UI thread.
 * onAttach must run before onCreateView because asset loading and the toasts use the stored
 * context.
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
import com.mitatro.onepay.ui.CYTextView;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.bigkoo.pickerview.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第一步 开始
 * 
 */
public class FragmentAddAddressFirst extends BaseFragment implements
		View.OnClickListener, HeadView.OnHeadViewClickListener {
	private CYTextView txtLowContent;

	private TextView txtProvince, txtCity, txtCountry;
	private EditText editStreetAddress, editRecever, editPhoneNumber, editName,
			editIdNumber;
	private Button btnOk;
	private LinearLayout linSelect;

	private OptionsPopupWindow pwOptions;

	/**
	 * Entries currently offered by the picker, replaced by getProvince, getCity or getCountry each
	 * time the popup opens, and read by the selection listener to turn the chosen index back into
	 * text.
	 */
	private ArrayList<String> optionsItems = new ArrayList<String>();

	/**
	 * Positions chosen in the picker, not identifiers from the data: provinceId indexes dataList
	 * and cityId indexes that province's city list; -1 means nothing is chosen yet and blocks the
	 * dependent pickers.
	 */
	private int provinceId = -1, cityId = -1, countryId = -1;
	/**
	 * Which field (1 province, 2 city, 3 county) the shared popup was last opened for, so the
	 * single listener knows which TextView and index to set.
	 */
	int whichClick = -1;
	private View view = null;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_addaddressfirst, container,
				false);
		findViews();
		loadAssertData();
		return view;
	}

	/**
	 * Each element is a province map with keys province and data; its data holds city maps with
	 * city and data, and their data holds county maps keyed country.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	private void loadAssertData() {
		String result = CommonUtil.readAssertTxtFile(context, "city.txt");
		dataList = ParseUtil.parseAssertData(result);

		Log.d("DYL", dataList.size() + "大小");
	}

	public void findViews() {

		txtLowContent = (CYTextView) view.findViewById(R.id.txtLowContent);
		// getText returns a CharSequence; appending an empty string turns it into the String that
		// SetText takes.
		String text = getText(R.string.server_content) + "";
		txtLowContent.SetText(text);

		txtProvince = (TextView) view.findViewById(R.id.txtProvince);
		txtProvince.setOnClickListener(this);
		txtCity = (TextView) view.findViewById(R.id.txtCity);
		txtCity.setOnClickListener(this);
		txtCountry = (TextView) view.findViewById(R.id.txtCountry);
		txtCountry.setOnClickListener(this);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		linSelect = (LinearLayout) view.findViewById(R.id.linSelect);
		editName = (EditText) view.findViewById(R.id.editName);
		editIdNumber = (EditText) view.findViewById(R.id.editIdNumber);
		editRecever = (EditText) view.findViewById(R.id.editRecever);
		editPhoneNumber = (EditText) view.findViewById(R.id.editPhoneNumber);
		editStreetAddress = (EditText) view
				.findViewById(R.id.editStreetAddress);

	}

	/** 用户添加地址 **/
	class UserAddAddressRunnable implements Runnable {
		/**
		 * Values are captured on the UI thread when OK is pressed, so the worker thread never
		 * reads the views.
		 */
		String url;
		String sheng, shi, xian, jiedao, shouhuoren, mobile, relname,
				shenfenzheng;

		public UserAddAddressRunnable(String url, String sheng, String shi,
				String xian, String jiedao, String shouhuoren, String mobile,
				String relname, String shenfenzheng) {
			super();
			this.url = url;
			this.sheng = sheng;
			this.shi = shi;
			this.xian = xian;
			this.jiedao = jiedao;
			this.shouhuoren = shouhuoren;
			this.mobile = mobile;
			this.relname = relname;
			this.shenfenzheng = shenfenzheng;
		}

		@Override
		public void run() {
			// Message 3 is sent before the blocking POST so the wait dialog is visible while the
			// request runs.
			handler.sendEmptyMessage(3);

			// Besides the form values, the session's user_id and app_token from StaticClass and a
			// fixed submit=do flag are sent.
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			paramHashMap.put("submit", "do");
			paramHashMap.put("sheng", sheng);
			paramHashMap.put("shi", shi);
			paramHashMap.put("xian", xian);
			paramHashMap.put("jiedao", jiedao);
			paramHashMap.put("shouhuoren", shouhuoren);
			paramHashMap.put("mobile", mobile);
			paramHashMap.put("relname", relname);
			paramHashMap.put("shenfenzheng", shenfenzheng);

			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			// The raw response goes back as message 2, which hides the wait dialog and interprets
			// the code field.
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment;
	 * handleMessage therefore runs there and can touch dialogs and toasts while the worker thread
	 * only sends messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 1 shows msg.obj as a short toast, 2 carries the request result, and 3 shows the
			// wait dialog.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// Server codes: 1 parameter error, 2 the user has no real-name information, 3
					// the ID number is already verified, 0 success; anything else is reported as
					// an unknown error.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("1")) {
						CommonUtil.UToastShort(context, "参数错误");
					} else if (CommonUtil.getReturnKeyValue(result, "code")
							.equals("2")) {
						CommonUtil.UToastShort(context, "该用户没有填写实名信息");
					} else if (CommonUtil.getReturnKeyValue(result, "code")
							.equals("3")) {
						CommonUtil.UToastShort(context, "身份证已经被认证");
					} else {
						if (CommonUtil.getReturnKeyValue(result, "code")
								.equals("0")) {
							CommonUtil.UToastShort(context, "修改成功");
						} else {
							CommonUtil.UToastShort(context, "未知错误");
						}
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}

		}
	};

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
			// Province, city and county are sent as the displayed names, not the selected indices.
			String sheng = txtProvince.getText().toString().trim();
			String shi = txtCity.getText().toString().trim();
			String xian = txtCountry.getText().toString().trim();
			String jiedao = editStreetAddress.getText().toString().trim();
			String shouhuoren = editRecever.getText().toString().trim();
			String mobile = editPhoneNumber.getText().toString().trim();
			String relname = editName.getText().toString().trim();
			String shenfenzheng = editIdNumber.getText().toString().trim();

			// Empty fields are checked before the phone format, so each press shows at most one
			// toast.
			if (CommonUtil.isExitEmpty(sheng, shi, xian, jiedao, shouhuoren,
					mobile, relname, shenfenzheng)) {
				CommonUtil.UToastShort(context, "请检查必填项禁止为空");
			} else if (!CommonUtil.isPhone(mobile)) {
				CommonUtil.UToastShort(context, "手机号码格式不正确");
			} else {
				String url = NetUtil.getUrl(context,
						getString(R.string.user_add_adress), new String[0]);
				// The request runs on a new thread so the UI thread is not blocked; each valid
				// press starts another request.
				new Thread(new UserAddAddressRunnable(url, sheng, shi, xian,
						jiedao, shouhuoren, mobile, relname, shenfenzheng))
						.start();
			}

			break;
		}

	}

	/** 显示下拉选择框 **/
	private void showSelectMenu(int which) {
		// One popup is created lazily and reused for all three fields.
		if (pwOptions == null) {
			pwOptions = new OptionsPopupWindow(context);

		}

		// While the popup is visible, taps on the fields are ignored.
		if (!pwOptions.isShowing()) {
			optionsItems.clear();
			if (which == 1) {
				txtCity.setText("");
				txtCountry.setText("");
				// the chosen city belongs to the previous province
				cityId = -1;
				optionsItems = getProvince();
				whichClick = which;
			} else if (which == 2) {
				txtCountry.setText("");
				// The city list needs a province; for example, provinceId 1 makes getCity read
				// dataList.get(1).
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

				// Counties are found through both indices, e.g. province 1 and city 0 read the
				// data list of the first city in dataList.get(1).
				optionsItems = getCountry(provinceId, cityId);
				whichClick = which;
			}
			// The listener is registered again on each opening and reads optionsItems and
			// whichClick when a choice is made, so it maps indices against the list shown in this
			// opening.
			pwOptions
					.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							// Only the first wheel index is used, because setPicker is given a
							// single list.
							if (optionsItems != null && !optionsItems.isEmpty()) {
								String tx = optionsItems
										.get(options1);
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
			// Positions the picker at index 0 of the new list.
			pwOptions.setSelectOptions(0);

			pwOptions.showAtLocation(linSelect, Gravity.BOTTOM, 0, 0);
		}

	}

	/** 获取县 **/
	private ArrayList<String> getCountry(int provinceId, int cityId) {
		ArrayList<String> array = new ArrayList<String>();
		try {
			// An out-of-range index, or a data entry that is not a list, throws; the catch then
			// appends the placeholder 无 (none), after any names already added.
			List<HashMap<String, Object>> cityList = (List<HashMap<String, Object>>) dataList
					.get(provinceId).get("data");

			List<HashMap<String, Object>> countryList = (List<HashMap<String, Object>>) cityList
					.get(cityId).get("data");

			for (int i = 0; i < countryList.size(); i++) {
				array.add(countryList.get(i).get("country") + "");
			}
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	/** 获取市 **/
	private ArrayList<String> getCity(int provinceId) {
		ArrayList<String> array = new ArrayList<String>();
		try {
			List<HashMap<String, Object>> cityList = (List<HashMap<String, Object>>) dataList
					.get(provinceId).get("data");

			for (int i = 0; i < cityList.size(); i++) {
				array.add(cityList.get(i).get("city") + "");
			}
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	/** 获取省 **/
	private ArrayList<String> getProvince() {
		ArrayList<String> array = new ArrayList<String>();
		try {
			for (int i = 0; i < dataList.size(); i++) {
				// A map without a province key yields the text "null", because a null value is
				// concatenated with an empty string.
				array.add(dataList.get(i).get("province") + "");
			}
		} catch (Exception e) {
			array.add("无");
		}
		return array;
	}

	@Override
	public void onAttach(Activity activity) {
		// context is stored here because onAttach precedes onCreateView, and loadAssertData and
		// every toast depend on it.
		context = activity;
		super.onAttach(activity);
	}
}
