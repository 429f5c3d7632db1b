/*
 * Shows two server-backed shopping carts, one-yuan and full-price, in two ListViews that share one
 * footer with the item count, the money total, a checkout button and a clear button. Tapping a tab
 * through setMenuState, which onResume also calls, reloads that cart on a worker thread. Each
 * worker Runnable only performs a POST and posts a Message to handler, which changes the lists and
 * views on the handler's thread according to msg.what. Checkout is a chain: jieSuanMethos sends
 * one row's count, and handler code 7 calls it again for the next row until every row is sent.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.ShoppingCardAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class FragmentShoppingCard extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onAttach; handleItemTooLarge, jieSuanMethos and setMenuState fall back to
	 * getActivity() when it is null.
	 */
	private Context context;
	//一元购
	private ShoppingCardAdapter adapterOnePay;
	/**
	 * Rows are string maps; this class reads "id", "cart_gorenci" (count) and "yunjiage" (unit
	 * price). The adapter gets this same list instance, so the code changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> listOnePay = new ArrayList<>();
	/**
	 * Overwritten with the server's "MoenyCount" in handler code 2; setStateTxt computes its own
	 * local total instead.
	 */
	private String totalOneMoney = "0";
	//全额购
	private ShoppingCardAdapter adapterAllPay;
	private List<HashMap<String, String>> listAllPay = new ArrayList<>();
	private String totalAllMoney = "0";

	/**
	 * setMenuState sets it to false for tab 0 and true for any other tab.
	 */
	private boolean isFullShow = true;
	//一元购
	private ListView listViewOnePay;
	/**
	 * One footer instance is added to both lists; it is hidden while the shown cart is empty.
	 */
	private LinearLayout bootomView;
	private TextView txtOnePay;
	private TextView txtOnePayDivider;
	//全额购
	private ListView listViewAllPay;
	private TextView txtAllPay;
	private TextView txtAllPayDivider;

	private View view = null;

	private TextView txtBuyType;
	private TextView txtBuyNumber;
	private TextView txtBuyMoney;
	private Button btnOk;
	private Button btnClearOk;

	private RelativeLayout layoutEmpty;
	/**
	 * These stay 0 until onCreateView resolves them, so setMenuState must run after onCreateView.
	 */
	private int bgGray = 0;
	private int bgOrange = 0;
	private int txtGray = 0;

	/**
	 * Endpoint string resources, filled in onCreateView and expanded by NetUtil.getUrl.
	 */
	private String cl_Cart = "";
	private String cl_Cart_qe = "";
	private String jiesuan_info = "";
	private String jiesuan_info_jf = "";
	private String del_cart_item = "";
	private String del_cart_item_qe = "";
	private String add_Cart;
	private String add_Cart_qe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shoppingcard, container, false);
		cl_Cart = getString(R.string.cl_Cart);
		del_cart_item = getString(R.string.del_cart_item);
		del_cart_item_qe = getString(R.string.del_cart_item_qe);
		cl_Cart_qe = getString(R.string.cl_Cart_qe);
		jiesuan_info = getString(R.string.jiesuan_info);
		jiesuan_info_jf = getString(R.string.jiesuan_info_jf);
		add_Cart = getString(R.string.add_Cart_new);
		add_Cart_qe = getString(R.string.add_Cart_qe_new);

		// addAll copies the row references into this fragment's own lists, so a later clear or
		// remove here leaves the StaticClass lists unchanged. The row maps themselves are shared,
		// so count edits show through.
		if (StaticClass.listStaticAllPay != null) {
			listAllPay.clear();
			listAllPay.addAll(StaticClass.listStaticAllPay);
		}
		if (StaticClass.listStaticOnePay != null) {
			listOnePay.clear();
			listOnePay.addAll(StaticClass.listStaticOnePay);
		}

		// The footer must exist before findViews, because findViews attaches it to both lists.
		bootomView = getBootomView();
		findViews();

		bgGray = getResources().getColor(R.color.bg_gray);
		bgOrange = getResources().getColor(R.color.txt_orange);
		txtGray = getResources().getColor(R.color.txt_gray_m);
		return view;
	}

	private LinearLayout getBootomView() {
		// Inflated with no parent; it gets its layout params when addFooterView attaches it.
		bootomView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_shoppingcard_botom,null);
		txtBuyType = (TextView) bootomView.findViewById(R.id.txtBuyType);
		txtBuyNumber = (TextView) bootomView.findViewById(R.id.txtBuyNumber);
		txtBuyMoney = (TextView) bootomView.findViewById(R.id.txtBuyMoney);

		btnOk = (Button) bootomView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnClearOk = (Button) bootomView.findViewById(R.id.btnClearOk);
		btnClearOk.setOnClickListener(this);
		return bootomView;
	}

	public void findViews() {
		txtOnePay = (TextView) view.findViewById(R.id.txtOnePay);
		txtOnePay.setOnClickListener(this);
		txtOnePayDivider = (TextView) view.findViewById(R.id.txtOnePayDivider);

		txtAllPay = (TextView) view.findViewById(R.id.txtAllPay);
		txtAllPay.setOnClickListener(this);
		txtAllPayDivider = (TextView) view.findViewById(R.id.txtAllPayDivider);

		listViewAllPay = (ListView) view.findViewById(R.id.listViewAllPay);
		listViewAllPay.setOnItemClickListener(this);
		// The isFull flag the adapter passes back tells the handlers which list the position
		// indexes into.
		adapterAllPay = new ShoppingCardAdapter(context, listAllPay,new ShoppingCardAdapter.InterItemDel() {
			@Override
			public void onDelClick(int position, boolean isFull, int controlType) {
				handleItemClick(position, isFull, controlType);
			}

			@Override
			public void onCountClick(int position, boolean isFull, int count) {
				handleItemCountClick(position, isFull, count);

			}

			@Override
			public void onTooLarge(boolean isFull, int Max) {
				handleItemTooLarge(isFull, Max);
			}
		});
		// The footer is added before setAdapter, which older Android releases require for ListView
		// footers.
		listViewAllPay.addFooterView(bootomView);

		// Both calls resolve the same layoutEmpty view, so both lists get the same empty view.
		getEmptyView();
		listViewAllPay.setEmptyView(layoutEmpty);

		listViewAllPay.setAdapter(adapterAllPay);
		listViewAllPay.setOnItemClickListener(this);

		listViewOnePay = (ListView) view.findViewById(R.id.listViewOnePay);
		listViewOnePay.setOnItemClickListener(this);
		adapterOnePay = new ShoppingCardAdapter(context, listOnePay ,new ShoppingCardAdapter.InterItemDel() {
			@Override
			public void onDelClick(int position, boolean isFull, int controlType) {
				handleItemClick(position, isFull, controlType);
			}

			@Override
			public void onCountClick(int position, boolean isFull, int count) {
				handleItemCountClick(position, isFull, count);
			}

			@Override
			public void onTooLarge(boolean isFull, int Max) {
				handleItemTooLarge(isFull, Max);
			}

		});
		listViewOnePay.addFooterView(bootomView);

		getEmptyView();
		listViewOnePay.setEmptyView(layoutEmpty);

		listViewOnePay.setAdapter(adapterOnePay);
		listViewOnePay.setOnItemClickListener(this);
	}
	//数量大于Max
	protected void handleItemTooLarge(boolean isFull, int Max) {
		// The alert goes through MainActivity; a null context or a different host activity ends in
		// a caught exception and nothing is shown.
		try {
			if (context == null) {
				context = getActivity();
			}
			if (isFull) {
				((MainActivity) context).showMyOnfoAlert("提示", "全额购量最多为"+Max);
			} else {
				((MainActivity) context).showMyOnfoAlert("提示", "一元购购买量最多为"+Max);
			}
		} catch (Exception e2) {
		}
	}

	private void getEmptyView() {
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layoutEmpty);
		TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
		// Only sets the text of the empty-state view.
		txtEmpty.setText("购物车空空如也！");
	}

	//输入数量改变
	protected void handleItemCountClick(int position, boolean isFull, int count) {
		// Typed counts of zero or less are stored as "0" (for example, -3 becomes "0"). The footer
		// for that cart is then recomputed through setStateTxt(1) or setStateTxt(0).
		if (isFull) {
			HashMap<String, String> map = listAllPay.get(position);
			if (count > 0) {
				listAllPay.get(position).put("cart_gorenci", count + "");
			} else {
				listAllPay.get(position).put("cart_gorenci", "0");
			}
			setStateTxt(1);
		} else {
			if (count > 0) {
				listOnePay.get(position).put("cart_gorenci", count + "");
			} else {
				listOnePay.get(position).put("cart_gorenci", "0");
			}
			setStateTxt(0);
		}
	}

	/**
	 * controlType 0 asks the server to delete the row, 1 adds one to the count, 2 subtracts one. A
	 * delete leaves the list unchanged here; handler code 6 removes the row only after the server
	 * reports "code" equal to "0".
	 */
	protected void handleItemClick(int position, boolean isFull, int controlType) {
		if (isFull) {
			HashMap<String, String> map = listAllPay.get(position);
			if (controlType == 0) {
				String id = listAllPay.get(position).get("id");
				String url = NetUtil.getUrl(context, del_cart_item_qe, new String[] { id });
				new Thread(new DelCartItemRunnable(url, position, 1)).start();
			} else if (controlType == 1) {
				String strCart_gorenci = listAllPay.get(position).get("cart_gorenci");
				int cart_gorenci = CommonUtil.getNum(strCart_gorenci, 0);
				// The clamp keeps the increment from wrapping: 2147483647 becomes 2147483646 and
				// then 2147483647 after ++.
				if (cart_gorenci > Integer.MAX_VALUE - 1) {
					cart_gorenci = Integer.MAX_VALUE - 1;
				}
				cart_gorenci++;
				listAllPay.get(position).put("cart_gorenci", cart_gorenci + "");
			} else if (controlType == 2) {
				String strCart_gorenci = listAllPay.get(position).get("cart_gorenci");
				int cart_gorenci = CommonUtil.getNum(strCart_gorenci, 0);
				// Pre-decrement followed by a floor at 1: 5 becomes 4, while 1 becomes 0 and is
				// reset to 1, so minus never takes a row below one.
				cart_gorenci = --cart_gorenci < 1 ? 1 : cart_gorenci;
				listAllPay.get(position).put("cart_gorenci", cart_gorenci + "");
			}
			adapterAllPay.notifyDataSetChanged();
			setStateTxt(1);
		} else {
			if (controlType == 0) {
				String id = listOnePay.get(position).get("id");
				String url = NetUtil.getUrl(context, del_cart_item, new String[] { id });
				new Thread(new DelCartItemRunnable(url, position, 0)).start();
			} else if (controlType == 1) {
				String strCart_gorenci = listOnePay.get(position).get("cart_gorenci");
				int cart_gorenci = CommonUtil.getNum(strCart_gorenci, 0);

				if (cart_gorenci > Integer.MAX_VALUE - 1) {
					cart_gorenci = Integer.MAX_VALUE - 1;
				}
				cart_gorenci++;
				listOnePay.get(position).put("cart_gorenci", cart_gorenci + "");
			} else if (controlType == 2) {
				String strCart_gorenci = listOnePay.get(position).get("cart_gorenci");
				int cart_gorenci = CommonUtil.getNum(strCart_gorenci, 0);
				cart_gorenci = --cart_gorenci < 1 ? 1 : cart_gorenci;
				listOnePay.get(position).put("cart_gorenci", cart_gorenci + "");
			}
			adapterOnePay.notifyDataSetChanged();
			setStateTxt(0);
		}
	}

	/**
	 * 0 means the one-yuan tab and 1 the full-price tab; the footer buttons act on the cart it
	 * names.
	 */
	private int whichSelect = 0;

	/**
	 * Recomputes the shared footer from the local list. For a value other than 0 or 1, only the
	 * type label changes, to "全额购".
	 */
	private void setStateTxt(int which) {
		txtBuyType.setText(which == 0 ? "1元购" : "全额购");
		if (which == 0) {
			Log.d("DYL", "数量" + listOnePay.size());
			// 总次数
			String totalOneNumber = getTotalNumber(listOnePay);
			txtBuyNumber.setText(totalOneNumber);
			// 总金额
			String totalOneMoney = getTotalMoney(listOnePay);
			txtBuyMoney.setText(totalOneMoney);
			btnOk.setText("结算一元购");
			btnClearOk.setText("清空一元购购物车");
		} else if (which == 1) {
			String totalAllNumber = getTotalNumber(listAllPay);
			txtBuyNumber.setText(totalAllNumber);
			// 总金额
			String totalAllMoney = getTotalMoney(listAllPay);
			txtBuyMoney.setText(totalAllMoney);
			btnOk.setText("结算全额购");
			btnClearOk.setText("清空全额购购物车");
		}
	}

	/**
	 * Sums the counts as doubles with 0 passed as the fallback, so the text ends in ".0": counts
	 * "2" and "3" give "5.0". A null list gives "0".
	 */
	private String getTotalNumber(List<HashMap<String, String>> list) {
		if (list != null) {
			double sum = 0;
			for (int j = 0; j < list.size(); j++) {
				double cart_gorenci = CommonUtil.getDoubleNum(list.get(j).get("cart_gorenci"), 0);
				sum += cart_gorenci;
			}
			return sum + "";
		} else {
			return "0";
		}

	}

	/**
	 * Adds unit price times count for each row, with 0 as the fallback for both. Prices "1" and
	 * "10" with counts 2 and 3 give 1×2 + 10×3 = "32.0".
	 */
	private String getTotalMoney(List<HashMap<String, String>> list) {
		if (list != null) {
			double sum = 0;
			for (int j = 0; j < list.size(); j++) {
				HashMap<String, String> hashMap = list.get(j);
				String strMoney = hashMap.get("yunjiage");
				double money = CommonUtil.getDoubleNum(strMoney, 0);
				String strCart_gorenci = hashMap.get("cart_gorenci");
				double cart_gorenci = CommonUtil.getDoubleNum(strCart_gorenci, 0);
				sum += money * cart_gorenci;
			}
			return sum + "";
		} else {
			return "0";
		}

	}

	/**
	 * Needs a non-empty StaticClass.hashMapUserInfo. position is the next row to send. For two
	 * rows the chain runs 0, then handler code 7 gives 1, then 2, which is at least size, so the
	 * dialog is hidden, isOnePayment is set and 13 is passed to setJumpFragmentId. A failed row
	 * stops the chain.
	 */
	public void jieSuanMethos(int type, int position) {
		if (StaticClass.hashMapUserInfo != null && !StaticClass.hashMapUserInfo.isEmpty()) {
			// Posted through the handler, so the wait dialog is shown from the handler's thread on
			// every step of the chain.
			handler.sendEmptyMessage(3);
			if (type == 0) {
				if (position >= listOnePay.size()) {// 加到结算界面去
					setWaitDialogVisibility(false);
					StaticClass.isOnePayment = true;
					setJumpFragmentId(13);
				} else {
					String id = listOnePay.get(position).get("id");
					String cart_gorenci = listOnePay.get(position).get("cart_gorenci");
					String url = NetUtil.getUrl(context, add_Cart, new String[] { id, cart_gorenci });
					new Thread(new AddCardQeRunnable(url, position, type)).start();
				}
			} else {
				if (position >= listAllPay.size()) {// 加到结算界面去
					setWaitDialogVisibility(false);
					StaticClass.isOnePayment = false;
					setJumpFragmentId(13);
				} else {
					String id = listAllPay.get(position).get("id");
					String cart_gorenci = listAllPay.get(position).get("cart_gorenci");
					String url = NetUtil.getUrl(context, add_Cart_qe, new String[] { id, cart_gorenci });
					new Thread(new AddCardQeRunnable(url, position, type)).start();
				}
			}

		} else {
			// Not logged in: shows an alert and passes 9 to setJumpFragmentId. Errors from the
			// cast are swallowed.
			try {
				if (context == null) {
					context = getActivity();
				}
				((MainActivity) context).showMyOnfoAlert("提示", "请先登录！");
				setJumpFragmentId(9);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == R.id.txtOnePay) {
			setMenuState(0);
		} else if (clickId == R.id.txtAllPay) {
			setMenuState(1);
		} else if (clickId == R.id.btnOk) {
			// Checkout always starts the chain at row 0 of the selected cart.
			if (whichSelect == 0) {
				if (listOnePay != null && listOnePay.size() > 0) {
					StaticClass.isOnePayment = true;
					jieSuanMethos(0, 0);
				} else {
					CommonUtil.UToastShort(context, "一元购购物车为空，无法结算");
				}
			} else {
				if (listAllPay != null && listAllPay.size() > 0) {
					StaticClass.isOnePayment = false;
					jieSuanMethos(1, 0);
				} else {
					CommonUtil.UToastShort(context, "全额购物车为空，无法结算");
				}
			}
		} else if (clickId == R.id.btnClearOk) {
			if (whichSelect == 0) {
				// 清空购物车
				String url = NetUtil.getUrl(context, cl_Cart, new String[] {});
				new Thread(new ClCartRunnable(url, 0)).start();
			} else {
				// 清空购物车
				String url = NetUtil.getUrl(context, cl_Cart_qe, new String[] {});
				new Thread(new ClCartRunnable(url, 1)).start();

			}
		}
	}

	/**
	 * Tab colours and list visibility change at once, and the footer is set from the lists as they
	 * are now. setStateTxt then fills the footer from that data, and handler code 2 or 4
	 * overwrites it when the reload returns.
	 */
	private void setMenuState(int which) {
		if (context == null) {
			context = getActivity();
		}
		whichSelect = which;//给当前选择值
		isFullShow = which == 0 ? false : true;
		txtOnePay.setTextColor(which == 0 ? bgOrange : txtGray);
		txtOnePayDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);
		txtAllPay.setTextColor(which == 1 ? bgOrange : txtGray);
		txtAllPayDivider.setBackgroundColor(which == 1 ? bgOrange : bgGray);
		listViewOnePay.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
		listViewAllPay.setVisibility(which == 1 ? View.VISIBLE : View.GONE);

		if (which == 0) {
			setCheckBootmViewState(which);
			// The user id and app_token come from StaticClass at call time.
			String url = NetUtil.getUrl(context, getString(R.string.url_getShopingCard), new String[] {});
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			new Thread(new GetShoppingCardRunnable(url, paramHashMap)).start();
		} else if (which == 1) {
			setCheckBootmViewState(which);
			String url = NetUtil.getUrl(context, getString(R.string.url_getShopingCardQe), new String[] {});
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			new Thread(new GetShoppingCardQeRunnable(url, paramHashMap)).start();
		}
		setStateTxt(which);
	}


	/**
	 * Hides the shared footer when the given cart has no rows.
	 */
	private void setCheckBootmViewState(int which) {// 没有数据隐藏
		if (which == 0) {
			if (listOnePay != null && listOnePay.size() > 0) {
				bootomView.setVisibility(View.VISIBLE);
			} else {
				bootomView.setVisibility(View.GONE);
			}
		} else {
			if (listAllPay != null && listAllPay.size() > 0) {
				bootomView.setVisibility(View.VISIBLE);
			} else {
				bootomView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onResume() {
		Log.d("DYL", "购物车onResume");
		// Every resume switches back to the one-yuan tab and reloads it from the server.
		setMenuState(0);
		super.onResume();
	}
	@Override
	public void onAttach(Activity activity) {
		// Store the Activity as the context used for inflating views, building URLs and showing
		// toasts.
		context = activity;
		Log.d("DYL", "购物车OnAttach");
		super.onAttach(activity);
	}

	// 访问网络
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {// 一元购购物车
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// The list is replaced only when the "code" lookup yields -1, the fallback
					// passed in; any other code keeps the old rows.
					int code = CommonUtil.getReturnFlagInt(result, "code", -1);
					if (code == -1) {
						listOnePay.clear();
						listOnePay.addAll(ParseUtil.parseGetShoppingCardRunnable(result, false));
						totalOneMoney = CommonUtil.getReturnKeyValue(result, "MoenyCount");
						Log.d("DYL", "listOnePay大小" + listOnePay.size());
						// Here the count label shows the number of rows, while setStateTxt shows
						// the summed counts. Both carts share the footer, so only the cart on
						// show writes it.
						if (whichSelect == 0) {
							txtBuyNumber.setText(listOnePay.size() + "");
							txtBuyMoney.setText(totalOneMoney + "");
						}
						adapterOnePay.notifyDataSetChanged();
					}
				}
				// The footer visibility is recomputed for the selected tab, even after a failed
				// request.
				setCheckBootmViewState(whichSelect);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			} else if (msg.what == 4) {// 全额购购物车
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					int code = CommonUtil.getReturnFlagInt(result, "code", -1);
					if (code == -1) {
						listAllPay.clear();
						listAllPay.addAll(ParseUtil.parseGetShoppingCardRunnable(result, true));
						totalAllMoney = CommonUtil.getReturnKeyValue(result, "MoenyCount");
						Log.d("DYL", "listOnePay大小" + listOnePay.size());
						if (whichSelect == 1) {
							txtBuyNumber.setText(listAllPay.size() + "");
							txtBuyMoney.setText(totalAllMoney + "");
						}
						adapterAllPay.notifyDataSetChanged();
					}
				}
				setCheckBootmViewState(whichSelect);
			} else if (msg.what == 5) {// 清空购物车
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// The clear counts as done only when "code" is "0". arg1 carries the cart type
					// that ClCartRunnable got.
					if (!CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						CommonUtil.UToastShort(context, "清空购物车失败");
					} else {
						int type = msg.arg1;
						if (type == 0) {
							listOnePay.clear();
							adapterOnePay.notifyDataSetChanged();
						} else {
							listAllPay.clear();
							adapterAllPay.notifyDataSetChanged();
						}
						setStateTxt(type);
						CommonUtil.UToastShort(context, "清空购物车成功");
					}
				}
				// The wait dialog that ClCartRunnable raised through code 3 is hidden on every
				// path of this branch.
				setWaitDialogVisibility(false);
			} else if (msg.what == 6) {
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (!CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						CommonUtil.UToastShort(context, "删除失败");
					} else {
						// arg1 is the row index captured when the delete was sent, and arg2 is the
						// cart type (0 for one-yuan).
						int position = msg.arg1;
						int type = msg.arg2;
						if (type == 0) {
							listOnePay.remove(position);
							adapterOnePay.notifyDataSetChanged();
						} else {
							listAllPay.remove(position);
							adapterAllPay.notifyDataSetChanged();
						}
						setStateTxt(type);
						CommonUtil.UToastShort(context, "删除成功");
					}
				}
				setWaitDialogVisibility(false);
			} else if (msg.what == 7) {
				String result = msg.obj + "";
				int position = msg.arg1;
				int type = msg.arg2;
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// On success, position moves to the next row and the chain continues; that
					// call posts code 3 again.
					if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
						position = ++position;
						jieSuanMethos(type, position);
					} else {
						// The dialog is hidden and a cart-specific toast is shown when the server
						// rejects a checkout row.
						setWaitDialogVisibility(false);
						if (type == 0) {
							CommonUtil.UToastShort(context,"结算一元购失败");
						} else {
							CommonUtil.UToastShort(context, "结算全额购失败");
						}
					}
				}
			}
		}
	};

	/**
	 * Runs on its own Thread; it touches no views and hands the raw response to handler as code 2.
	 */
	class GetShoppingCardRunnable implements Runnable {
		String url = "";
		HashMap<String, String> paramHashMap = new HashMap<>();

		public GetShoppingCardRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			// POSTs the user_id and app_token that setMenuState put in paramHashMap.
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "++一元购物车+" + result);
			Message mess = new Message();
			mess.what = 2;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Same as the one-yuan loader, but its reply goes to handler code 4, which fills listAllPay.
	 */
	class GetShoppingCardQeRunnable implements Runnable {
		String url = "";
		HashMap<String, String> paramHashMap = new HashMap<>();

		public GetShoppingCardQeRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "++全额购物车+" + result);
			Message mess = new Message();
			mess.what = 4;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Posts code 3 from the worker thread before its request so the wait dialog shows. type is
	 * returned in arg1 so code 5 knows which list to clear.
	 */
	class ClCartRunnable implements Runnable {
		String url = "";
		int type = 0;

		public ClCartRunnable(String url, int type) {
			this.url = url;
			this.type = type;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.arg1 = type;
			mess.what = 5;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Carries the row position and the cart type back in arg1 and arg2, so code 6 can remove the
	 * row locally.
	 */
	class DelCartItemRunnable implements Runnable {
		String url = "";
		int position = 0;
		int type = 0;

		public DelCartItemRunnable(String url, int position, int type) {
			this.url = url;
			this.position = position;
			this.type = type;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 6;
			mess.arg1 = position;
			mess.arg2 = type;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}

	/**
	 * Serves both carts; type, returned in arg2, chooses the list the next step of the chain
	 * reads.
	 */
	class AddCardQeRunnable implements Runnable {
		String url = "";
		int position = 0;
		int type = 0;

		public AddCardQeRunnable(String url, int position, int type) {
			this.url = url;
			this.position = position;
			this.type = type;
		}

		@Override
		public void run() {
			// Posts no code 3 of its own, because jieSuanMethos already posted it before starting
			// this thread.
			HashMap<String, String> paramHashMap = new HashMap<>();
			paramHashMap.put("user_id", StaticClass.user_id);
			paramHashMap.put("app_token", StaticClass.app_token);
			String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
			Log.d("DYL", url + "+++" + result);
			Message mess = new Message();
			mess.what = 7;
			mess.arg1 = position;
			mess.arg2 = type;
			mess.obj = result;
			handler.sendMessage(mess);
		}
	}
}
