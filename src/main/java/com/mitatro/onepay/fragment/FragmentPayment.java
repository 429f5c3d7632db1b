/*
 * Runs the checkout screen: it loads the order total, point and balance figures and the goods
 * list, then the user's addresses, and starts payment by an online channel, by points or by
 * balance. Each network call runs on its own background thread as a Runnable that posts to the
 * shared handler: code 3 first to show the wait dialog, then a result code. The handler applies
 * each reply on the main thread and can start the next call. A settlement reply (2) starts the
 * address load (4), and a set-default reply (7) reloads addresses. The radio group and the two
 * checkboxes clear each other, so only one payment method is selected at a time.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.PayMentAdapter;
import com.mitatro.onepay.adapter.PaymentSimpleAddressAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPayment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private TextView txtTotal;
    private Button btnDefAddress;
    private Button btnLogAddress;
    private LinearLayout linAddress;
    private MyListView listViewGoods;
    private MyListView listViewAddress;
    private Button btnOk;
    /**
     * Backs goodAdapter; it is cleared and refilled in the handler on the main thread, and the
     * adapter is notified after each refill.
     */
    private List<HashMap<String, String>> listGood = new ArrayList<>();
    private View view = null;
    private PayMentAdapter goodAdapter;
    /**
     * Holds a copy of listAddress, retaken after each successful address load.
     */
    private List<HashMap<String, String>> listAddressCopy = new ArrayList<>();
    private List<HashMap<String, String>> listAddress = new ArrayList<>();
    private PaymentSimpleAddressAdapter addressAdapter;
    /**
     * Holds the address-list resource string. It is assigned in onCreateView before any request
     * starts, so the handler can use it when a reply with code 2 or 7 arrives.
     */
    String get_user_address = "";
    private RadioGroup radioGroup;

    /**
     * Copied from StaticClass in onCreateView; it selects which settlement endpoint is requested.
     */
    private boolean isOnePayment = true;
    private LinearLayout linFufen;
    private LinearLayout linYueEr;
    private CheckBox checkFufen;
    private CheckBox checkYuE;
    private TextView txtFuFen;
    private TextView txtYuE;
    /**
     * These three hold resource strings that onClick passes to NetUtil.getUrl as the online,
     * points and balance endpoints. The handler declares its own locals named fufen and money,
     * which hide the last two fields inside that block.
     */
    private String online = "";
    private String fufen = "";
    private String money = "";
    /**
     * Set in onAttach, before onCreateView. The handler and onClick set it again from
     * getActivity() when it is null.
     */
    private Context context;
    /**
     * The point balance from the last settlement reply, parsed by CommonUtil.getNum with 0 passed
     * as the fallback. onClick compares it with the order total.
     */
    private int fufenRelease = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment, container, false);
        online = getString(R.string.online);
        fufen = getString(R.string.fufen);
        money = getString(R.string.money);
        findViews();
        isOnePayment = StaticClass.isOnePayment;
        get_user_address = getString(R.string.get_user_address);
        // Both branches start the same JieSuanRunnable and differ only in the endpoint resource.
        // Its reply arrives as message 2.
        if (isOnePayment) {
            String url = NetUtil.getUrl(context,
                    getString(R.string.jiesuan_info), new String[0]);
            new Thread(new JieSuanRunnable(url)).start();
        } else {
            String url = NetUtil.getUrl(context,
                    getString(R.string.jiesuan_info_jf), new String[0]);
            new Thread(new JieSuanRunnable(url)).start();
        }
        return view;
    }

    public void findViews() {
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        txtFuFen = (TextView) view.findViewById(R.id.txtFuFen);
        checkFufen = (CheckBox) view.findViewById(R.id.checkFufen);
        checkFufen.setOnCheckedChangeListener(this);
        txtYuE = (TextView) view.findViewById(R.id.txtYuE);
        checkYuE = (CheckBox) view.findViewById(R.id.checkYuE);
        checkYuE.setOnCheckedChangeListener(this);
        btnDefAddress = (Button) view.findViewById(R.id.btnDefAddress);
        btnDefAddress.setOnClickListener(FragmentPayment.this);
        btnLogAddress = (Button) view.findViewById(R.id.btnLogAddress);
        btnLogAddress.setOnClickListener(FragmentPayment.this);
        listViewGoods = (MyListView) view.findViewById(R.id.listViewGoods);
        goodAdapter = new PayMentAdapter(context, listGood);
        listViewGoods.setAdapter(goodAdapter);
        listViewAddress = (MyListView) view.findViewById(R.id.listViewAddress);
        // Tapping an address reads the "id" key from that row's map and builds the set-default URL
        // with it. The reply arrives as message 7, which reloads the list when it succeeds.
        listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String defId = ((HashMap<String, String>) parent.getAdapter()
                        .getItem(position)).get("id");
                Log.d("DYL", "选择默认"+defId);
                String url = NetUtil.getUrl(context,
                        getString(R.string.set_default_address),
                        new String[] { defId });
                new Thread(new DefAddressRunnable(url, position)).start();
            }
        });
        addressAdapter = new PaymentSimpleAddressAdapter(context, listAddress);
        listViewAddress.setAdapter(addressAdapter);
        linAddress = (LinearLayout) view.findViewById(R.id.linAddress);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Choosing a radio button clears both checkboxes. The checkId > -1 guard skips the -1 that
        // onCheckedChanged sends through radioGroup.check(-1) when a checkbox is ticked, so the
        // two listeners do not undo each other.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId > -1) {
                            checkFufen.setChecked(false);
                            checkYuE.setChecked(false);
                        }
                    }
                });
        linFufen = (LinearLayout) view.findViewById(R.id.linFufen);
        linFufen.setOnClickListener(this);
        linYueEr = (LinearLayout) view.findViewById(R.id.linYueEr);
        linYueEr.setOnClickListener(this);
    }
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. The codes are 1 toast, 2 settlement, 3 show wait dialog, 4 addresses, 5 and 8
     * online payment, 6 point or balance payment, 7 set default address, 9 re-enable the pay
     * button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            }
            // A settlement reply counts as successful only when its "code" value equals "0". The
            // total text set here is read again by onClick as the amount to pay.
            if (msg.what == 2) {
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    if (CommonUtil.getReturnKeyValue(result, "code")
                            .equals("0")) {
                        String MoenyCount = CommonUtil.getReturnKeyValue(result,
                                "MoenyCount");
                        txtTotal.setText(MoenyCount);
                        String fufen = CommonUtil.getReturnKeyValue(result, "fufen");
                        fufenRelease = CommonUtil.getNum(fufen, 0);
                        txtFuFen.setText("您可以使用福分付款(您的福分："+fufen+")");
                        // The balance shown comes from the cached user info in StaticClass, not
                        // from this reply.
                        String money = StaticClass.hashMapUserInfo.get("money");
                        Log.d("DYL", "余额"+money);
                        txtYuE.setText("您可以使用余额付款(账户余额："+money+")");
                        listGood.clear();
                        listGood.addAll(ParseUtil.parseJieSuanRunnable(result));
                        goodAdapter.notifyDataSetChanged();
                        // Restores context before the address URL is built and the address load is
                        // chained.
                        if (context == null)
                            context = getActivity();
                        String url = NetUtil.getUrl(FragmentPayment.this.getContext(),
                                get_user_address, new String[0]);
                        new Thread(new GetUserAddressRunnable(url)).start();
                    } else {
                        CommonUtil.UToastShort(context, "获取支付数据失败");
                    }
                }
                // Hides the dialog after success, failure or an empty reply.
                setWaitDialogVisibility(false);
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            } else if (msg.what == 4) {
                setWaitDialogVisibility(false);
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    // An address reply counts as successful when its "code" value is empty, unlike
                    // the other replies, which must carry "0".
                    if (CommonUtil.isEmpty(CommonUtil.getReturnKeyValue(result,
                            "code"))) {
                        listAddress.clear();
                        listAddress.addAll(ParseUtil
                                .parseGetUserAddressRunnable(result));
                        addressAdapter.notifyDataSetChanged();
                        listAddressCopy.clear();
                        listAddressCopy.addAll(listAddress);
                    } else {
                        CommonUtil.UToastShort(context, "请求收货地址信息出错");
                    }
                }
            } else if (msg.what == 5) {
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    // Hands the raw reply to MainActivity. If the fragment is detached,
                    // getActivity() can return null or another activity, and the cast or call
                    // fails into the catch, which only logs.
                    try {
                        ((MainActivity) getActivity()).payMethod(result);
                    } catch(Exception e) {
                        Log.d("DYL", "界面已经回收,调用失败");
                    }
                }
                setWaitDialogVisibility(false);
            } else if (msg.what == 6) {
                // On a "0" code the payment succeeded and MainActivity is asked to go back. Any
                // other code shows a failure toast.
                setWaitDialogVisibility(false);
                String result = msg.obj+"";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context,"网络请求失败");
                } else if (CommonUtil.getReturnKeyValue(result,"code").equals("0")) {
                    CommonUtil.UToastShort(context,"支付成功");
                    try{
                        ((MainActivity)getActivity()).callSystemBack();
                    } catch(Exception e) {
                        Log.d("DYL", "界面已经回收,调用失败");
                    }
                } else {
                    CommonUtil.UToastShort(context,"支付失败");
                }
            } else if (msg.what == 7) {
                setWaitDialogVisibility(false);
                String result = msg.obj+"";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context,"网络请求失败");
                } else {
                    // A successful set-default reply does not update the list directly. It fetches
                    // the full address list again, and that reply arrives as message 4.
                    if(CommonUtil.getReturnKeyValue(result,"code").equals("0")){
                        CommonUtil.UToastShort(context,"设置默认地址成功");
                        if (context == null)
                            context = getActivity();
                        String url = NetUtil.getUrl(FragmentPayment.this.getContext(),
                                get_user_address, new String[0]);
                        new Thread(new GetUserAddressRunnable(url)).start();
                    } else {
                        CommonUtil.UToastShort(context, "设置默认地址失败");
                    }
                }
            } else if (msg.what == 8) {
                // Handles the same case as message 5, for the "jdpay_wap" channel, and calls
                // payMethod2 instead.
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    try {
                        ((MainActivity) getActivity()).payMethod2(result);
                    } catch(Exception e) {
                        Log.d("DYL", "界面已经回收,调用失败");
                    }
                }
                setWaitDialogVisibility(false);
            } else if (msg.what == 9) {
                // Sent after a delay by onClick and onResume, so the pay button comes back on its
                // own.
                btnOk.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDefAddress:
                break;
            case R.id.btnLogAddress:
                CommonUtil.UToastShort(context, "备注地址没做");
                break;
            case R.id.btnOk:
                // Disabling the button and scheduling message 9 keeps repeated taps within 3000 ms
                // from starting more payment requests.
                btnOk.setEnabled(false);
                // re-enable the button after 3 seconds
                handler.sendEmptyMessageDelayed(9, 3000);
                String addmoney = txtTotal.getText().toString().trim();
                // An empty payType means no radio button is selected, so payment falls back to
                // whichever checkbox is ticked.
                String payType = getSelect();
                if (CommonUtil.isEmpty(payType)) {
                    if (checkFufen.isChecked()) {
                        if (context == null)
                            context = getActivity();
                        double money = CommonUtil.getDoubleNum(addmoney, 0);
                        // Points are converted at 1000 per unit of money. For example,
                        // fufenRelease 25000 gives 25.0. A total of "20.00" passes, since 25.0 >
                        // 20.0. A total of "25" fails the strict comparison and shows the
                        // insufficient-points toast.
                        double moneyRelease = fufenRelease*1.0/1000.0;
                        if (moneyRelease > money) {
                            String url = NetUtil.getUrl(context, fufen, new String[0]);
                            new Thread(new FuFenRunnable(url, addmoney)).start();
                        } else {
                            CommonUtil.UToastShort(context, "可用福分不足");
                        }
                    } else if (checkYuE.isChecked()) {
                        // Balance payment reuses FuFenRunnable with the balance endpoint, so the
                        // amount is still posted under the "fufen" key and the reply arrives as
                        // message 6.
                        String url = NetUtil.getUrl(context, money, new String[0]);
                        new Thread(new FuFenRunnable(url, addmoney)).start();
                    } else {
                        CommonUtil.UToastShort(context, "请选择支付方式");
                    }
                } else {
                    // The online request starts only when CommonUtil.isExitEmpty returns false for
                    // the amount and the payType.
                    if (CommonUtil.isExitEmpty(addmoney, payType)) {
                        CommonUtil.UToastShort(context, "请检查输入禁止为空");
                    } else {
                        try {
                            // The URL is built with payType as its single argument. The catch logs
                            // failures from getUrl or thread start, for example when the fragment
                            // is no longer attached.
                            String url = NetUtil.getUrl(context, online, new String[] { payType });
                            new Thread(new OnLineRunnable(url, addmoney, payType)).start();
                        } catch (Exception e) {
                            Log.e("DYL", "界面已经回收，无法执行");
                        }
                    }
                }
                break;
            case R.id.linFufen:
                // Tapping the row ticks its checkbox, which triggers onCheckedChanged.
                checkFufen.setChecked(true);
                break;
            case R.id.linYueEr:
                checkYuE.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (isChecked) {
            if (id == R.id.checkYuE) {
                checkFufen.setChecked(false);
            } else if (id == R.id.checkFufen) {
                checkYuE.setChecked(false);
            }
            radioGroup.check(-1);
        }
    }

    /**
     * Maps the selected radio button to the channel string passed to the online endpoint. With no
     * selection, or with an id not listed, it returns "".
     */
    private String getSelect() {
        String payType = "";
        switch (radioGroup.getCheckedRadioButtonId()) {
            case -1:
                break;
            case R.id.radio0:
                payType = "wx";
                break;
            case R.id.radio1:
                payType = "jdpay_wap";
                break;
            case R.id.radio2:
                payType = "upacp";
                break;
        }
        return payType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the pay button 500 ms after each resume, for example when the user comes back
        // from a payment screen before the 3000 ms delay has passed.
        handler.sendEmptyMessageDelayed(9, 500);
    }

    /**
     * Posts app_token, user_id and the amount to the online endpoint. The reply goes to message 8
     * for "jdpay_wap" and to message 5 for every other payType.
     */
    class OnLineRunnable implements Runnable {
        String addmoney = "", url, payType;

        /**
         * addmoney holds the amount to pay.
         */
        public OnLineRunnable(String url, String addmoney, String payType) {
            this.url = url;
            this.addmoney = addmoney;
            this.payType = payType;
        }

        @Override
        public void run() {
            // Posting 3 before the blocking POST shows the wait dialog on the main thread while
            // the request runs.
            handler.sendEmptyMessage(3);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("app_token", StaticClass.app_token);
            paramHashMap.put("user_id", StaticClass.user_id);
            paramHashMap.put("money", addmoney);
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            Log.d("DYL", url + "+++" + result);
            if (payType.equals("jdpay_wap")) {
                Message mess = new Message();
                mess.what = 8;
                mess.obj = result;
                handler.sendMessage(mess);
            } else {
                Message mess = new Message();
                mess.what = 5;
                mess.obj = result;
                handler.sendMessage(mess);
            }
        }
    }

    /**
     * Fetches the settlement data with user_id and app_token only. The reply, empty or not, is
     * always posted as message 2.
     */
    class JieSuanRunnable implements Runnable {
        String url;

        public JieSuanRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("user_id", StaticClass.user_id);
            paramHashMap.put("app_token", StaticClass.app_token);
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            Log.d("DYL", url + "+++" + result);
            Message mess = new Message();
            mess.what = 2;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    /**
     * Posts the amount under "fufen" to whichever endpoint URL it was given, points or balance.
     * The reply arrives as message 6.
     */
    class FuFenRunnable implements Runnable {
        String url;
        String addmoney = "";

        /**
         * addmoney holds the amount to pay, sent under "fufen".
         */
        public FuFenRunnable(String url, String addmoney) {
            this.url = url;
            this.addmoney = addmoney;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("app_token", StaticClass.app_token);
            paramHashMap.put("user_id", StaticClass.user_id);
            paramHashMap.put("fufen", addmoney);
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            Log.d("DYL", url + "+++" + result);
            Message mess = new Message();
            mess.what = 6;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    /**
     * Loads the user's addresses. The reply is posted as message 4, which refills listAddress and
     * its copy.
     */
    class GetUserAddressRunnable implements Runnable {
        String url;

        public GetUserAddressRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("user_id", StaticClass.user_id);
            paramHashMap.put("app_token", StaticClass.app_token);
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            Log.d("DYL", url + "+++" + result);
            Message mess = new Message();
            mess.what = 4;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    /**
     * The address id is already inside the URL, so only user_id and app_token are posted. The
     * tapped row's position is sent as arg1 of message 7.
     */
    class DefAddressRunnable implements Runnable {
        String url;
        int position;

        public DefAddressRunnable(String url, int position) {
            this.url = url;
            this.position = position;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("user_id", StaticClass.user_id);
            paramHashMap.put("app_token", StaticClass.app_token);
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            Log.d("DYL", url + "+++" + result);
            Message mess = new Message();
            mess.what = 7;
            mess.obj = result;
            mess.arg1 = position;
            handler.sendMessage(mess);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Saves the activity as context before the base class runs, so findViews and the request
        // URLs have a context from onCreateView onward.
        context = activity;
        super.onAttach(activity);
    }
}
