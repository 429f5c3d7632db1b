/*
 * Shows the user's balance and two paged lists, spending records and recharge records, with two
 * tab rows switching between them over a ViewFlipper. onCreateView binds the views, selects the
 * spending tab and starts one background thread per list to fetch page 0. Each runnable POSTs its
 * request and sends the reply to the shared handler as message 2 (spending) or 4 (recharge), or
 * sends 3 to show the wait dialog. On the main thread the handler parses the reply, replaces or
 * appends rows in the backing list and notifies the adapter. Pull-down resets a list's page
 * counter to 0 and replaces its rows, while pull-up increments the counter and appends; the
 * per-list load state fields written by those callbacks are read by both the runnables and the
 * handler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.DetailedAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAccountDetail extends BaseFragment implements
                                View.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * txtRemain shows the balance, the Divi views are the tab underlines toggled by
         * setCurrentMenu, and the Total views receive the "count" value from each reply.
         */
        private TextView
                txtRemain,
                txtSpendDetail,
                txtSpendDetailDivi,
                txtChargeDetail,
                txtSpendDetailTotal,

                txtChargeDetailTotal,
                txtChargeDetailDivi;

        private Button btnCharge;

        /**
         * These lists are the same objects the two adapters wrap, so the handler mutates them in
         * place and then calls notifyDataSetChanged. After a first load or pull-down, index 0
         * holds a header row instead of a record.
         */
        private List<HashMap<String, String>> listSpend = new ArrayList<HashMap<String, String>>();
        private List<HashMap<String, String>> listCharge = new ArrayList<HashMap<String, String>>();

        private DetailedAdapter adapterSpend;
        private DetailedAdapter adapterCharge;

        private PullToRefreshListView listViewSpend, listViewCharge;

        private LinearLayout linSpendDetail, linChargeDetail;
        private ViewFlipper viewFlipper;
        private Context context;

        /**
         * These hold resource ids, not colour values; setCurrentMenu resolves them through
         * getResources().getColor.
         */
        private int colorOrange = R.color.txt_orange;
        private int colorGray = R.color.bg_gray;
        private int colorWhite = R.color.txt_white;

        // 加载状态: 0 首次加载, 1 上拉加载, 2 下拉刷新
        private int loadStateSpend = 0;
        private int currentpageSpend = 0; // 当前页数, 从0开始
        private int loadStateRecharge = 0;
        private int currentpageRecharge = 0; // 当前页数, 从0开始
        /**
         * Page size, sent as the second URL argument after the page index, so each request asks
         * for 10 rows.
         */
        private String onceCount = "10";
        private ImageView imgApply;

        /**
         * Filled from string resources in onCreateView and then combined with the page arguments
         * by NetUtil.getUrl for every request.
         */
        private String url_GetUserConsumption = "";
        private String url_GetUserRecharge = "";
        /**
         * Root of the inflated layout; findViews looks up every widget through it, so it must be
         * set first.
         */
        private View view = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                // Order matters: the layout must exist before findViews, and findViews must run
                // before setCurrentMenu, initData and setEventListener, which all use the bound
                // views.
                view = inflater.inflate(R.layout.fragment_accountdetail, container, false);
                url_GetUserConsumption = getString(R.string.url_GetUserConsumption);
                url_GetUserRecharge = getString(R.string.url_GetUserRecharge);
                findViews();
                setCurrentMenu(0);
                // The balance is read once from the shared user info map when the view is created;
                // neither request in this class updates it.
                txtRemain.setText(StaticClass.hashMapUserInfo.get("money"));
                initData();
                setEventListener();

                // The state is reset before the thread starts because the runnable reads
                // loadStateSpend when it runs. A value of 0 makes it request the wait dialog, and
                // the handler then replaces the rows rather than appending them.
                currentpageSpend = 0;
                loadStateSpend = 0;
                String url = NetUtil.getUrl(context, url_GetUserConsumption, new String[]{currentpageSpend + "", onceCount, "1", "-1"});
                new Thread(new GetUserConsumptionRunnable(url)).start();

                // The recharge request runs in parallel with the spending one. Each sends message
                // 3 and each reply hides the dialog only while its own state is still 0.
                currentpageRecharge = 0;
                loadStateRecharge = 0;
                String url2 = NetUtil.getUrl(context, url_GetUserRecharge, new String[]{currentpageRecharge + "", onceCount, "1", "-1"});
                new Thread(new GetUserRechargeRunnable(url2)).start();

                return view;
        }

        private void initData() {
                // Mode.BOTH enables both pull directions, so both callbacks of the
                // OnRefreshListener2 below can fire.
                listViewSpend.setMode(PullToRefreshBase.Mode.BOTH);// 可以上拉下拉刷新
                listViewSpend.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");

                listViewCharge.setMode(PullToRefreshBase.Mode.BOTH);// 可以上拉下拉刷新
                listViewCharge.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
        }

        private void setEventListener() {
                // Example: after the first load of page 0, two pull-ups request pages 1 and 2 and
                // append, and a pull-down then requests page 0 with state 2, so the handler clears
                // the list and rebuilds it with a fresh header.
                listViewSpend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                                currentpageSpend = 0;
                                loadStateSpend = 2;
                                // context is normally set in onAttach; getActivity is the fallback
                                // if it is still null when a pull happens.
                                if(context == null){
                                        context = getActivity();
                                }
                                String url = NetUtil.getUrl(context, url_GetUserConsumption, new String[]{currentpageSpend + "", onceCount, "1", "-1"});
                                new Thread(new GetUserConsumptionRunnable(url)).start();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                // The counter advances as soon as the pull starts, whatever the
                                // reply turns out to be.
                                currentpageSpend++;
                                loadStateSpend = 1;
                                if(context == null){
                                        context = getActivity();
                                }
                                String url = NetUtil.getUrl(context, url_GetUserConsumption, new String[]{currentpageSpend + "", onceCount, "1", "-1"});
                                new Thread(new GetUserConsumptionRunnable(url)).start();
                        }
                });

                // Same paging scheme as the spending list, using the recharge counter, state and
                // URL.
                listViewCharge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                                currentpageRecharge = 0;
                                loadStateRecharge = 2;
                                if(context == null){
                                        context = getActivity();
                                }
                                String url = NetUtil.getUrl(context, url_GetUserRecharge, new String[]{currentpageRecharge + "", onceCount, "1", "-1"});
                                new Thread(new GetUserRechargeRunnable(url)).start();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                currentpageRecharge++;
                                loadStateRecharge = 1;
                                if(context == null){
                                        context = getActivity();
                                }
                                String url = NetUtil.getUrl(context, url_GetUserRecharge, new String[]{currentpageRecharge + "", onceCount, "1", "-1"});
                                new Thread(new GetUserRechargeRunnable(url)).start();
                        }
                });
        }

        // 找控件
        public void findViews() {
                // btnCharge and both tab rows route clicks to onClick below; both list views also
                // report item clicks to this fragment.
                txtRemain = (TextView) view.findViewById(R.id.txtRemain);
                btnCharge = (Button) view.findViewById(R.id.btnCharge);
                btnCharge.setOnClickListener(this);

                txtSpendDetailTotal = (TextView) view.findViewById(R.id.txtSpendDetailTotal);
                txtChargeDetailTotal = (TextView) view.findViewById(R.id.txtChargeDetailTotal);

                listViewSpend = (PullToRefreshListView) view.findViewById(R.id.listViewSpend);
                listViewSpend.setOnItemClickListener(this);
                // context here comes from onAttach, which runs before onCreateView, so the
                // adapters receive the hosting activity.
                adapterSpend = new DetailedAdapter(context, listSpend, R.layout.item_detail_average_no_divider);
                listViewSpend.setAdapter(adapterSpend);

                listViewCharge = (PullToRefreshListView) view.findViewById(R.id.listViewCharge);
                listViewCharge.setOnItemClickListener(this);
                // The recharge list uses a different row layout, matching the three-column header
                // built by the handler.
                adapterCharge = new DetailedAdapter(context, listCharge, R.layout.item_detail_312);
                listViewCharge.setAdapter(adapterCharge);

                txtSpendDetail = (TextView) view.findViewById(R.id.txtSpendDetail);
                txtSpendDetailDivi = (TextView) view.findViewById(R.id.txtSpendDetailDivi);
                linSpendDetail = (LinearLayout) view.findViewById(R.id.linSpendDetail);
                linSpendDetail.setOnClickListener(this);

                txtChargeDetail = (TextView) view.findViewById(R.id.txtChargeDetail);
                txtChargeDetailDivi = (TextView) view.findViewById(R.id.txtChargeDetailDivi);
                linChargeDetail = (LinearLayout) view.findViewById(R.id.linChargeDetail);
                linChargeDetail.setOnClickListener(this);

                viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        }

        /**
         * which is 0 for spending and 1 for recharge, and it is also the ViewFlipper child index,
         * so the flipper's children must be in that order. For example, which = 1 colours the
         * recharge label orange and the spending label gray, shows only the recharge underline,
         * disables the recharge row so tapping it again does nothing, and displays child 1.
         */
        private void setCurrentMenu(int which) {

                txtSpendDetail.setTextColor(getResources().getColor(which == 0 ? colorOrange : colorGray));
                txtSpendDetailDivi.setVisibility(which == 0 ? View.VISIBLE : View.INVISIBLE);
                linSpendDetail.setEnabled(which != 0 ? true : false);

                txtChargeDetail.setTextColor(getResources().getColor(which == 1 ? colorOrange : colorGray));
                txtChargeDetailDivi.setVisibility(which == 1 ? View.VISIBLE : View.INVISIBLE);
                linChargeDetail.setEnabled(which != 1 ? true : false);

                viewFlipper.setDisplayedChild(which);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.linChargeDetail:
                        // 充值明细
                        setCurrentMenu(1);
                        break;

                case R.id.linSpendDetail:
                        // 消费明细
                        setCurrentMenu(0);
                        break;

                case R.id.btnCharge:
                        // 充值
                        setJumpFragmentId(39);
                        break;
                }
        }

        /**
         * Created with no Looper argument, so it binds to the thread constructing the fragment,
         * the main thread, and all UI changes from network replies pass through it. Codes: 1
         * toasts obj, 2 is a spending reply, 3 shows the wait dialog, 4 is a recharge reply.
         */
        Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                                CommonUtil.UToastShort(context, "" + msg.obj);
                        } else if (msg.what == 2) {
                                // An empty reply only toasts a network failure. Both lists stay
                                // unchanged, but the dialog and refresh handling after this block
                                // still run.
                                String result = "" + msg.obj;
                                if (CommonUtil.isEmpty(result)) {
                                        CommonUtil.UToastShort(context, "网络请求失败");
                                } else {
                                        // A code of "1" changes nothing and shows no message, "0"
                                        // updates the list and total, and any other code toasts an
                                        // unknown error.
                                        if (!CommonUtil.getReturnKeyValue(result, "code").equals("1")) {
                                                if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
                                                        String count = CommonUtil.getReturnKeyValue(result, "count");
                                                        txtSpendDetailTotal.setText("(消费总金额:" + count + "￥)");
                                                        // Any state except 1 (first load or pull-down)
                                                        // replaces the rows and reinserts the header at
                                                        // index 0, while a pull-up appends. Example: a first
                                                        // load of 10 rows leaves 11 entries, and a pull-up
                                                        // returning 10 more makes 21.
                                                        if (loadStateSpend != 1) {
                                                                listSpend.clear();
                                                                // The second argument selects the spending format in
                                                                // ParseUtil; the recharge branch passes 3.
                                                                listSpend.addAll(ParseUtil.parseGetUserConsumptionRunnable(result, 2));
                                                                HashMap<String, String> hashMapHead = new HashMap<String, String>();
                                                                hashMapHead.put("leftTxt", "消费时间");
                                                                hashMapHead.put("midTxt", "消费金额");
                                                                listSpend.add(0, hashMapHead);
                                                        } else {
                                                                listSpend.addAll(ParseUtil.parseGetUserConsumptionRunnable(result, 2));
                                                        }
                                                        adapterSpend.notifyDataSetChanged();
                                                } else {
                                                        CommonUtil.UToastShort(context, "未知错误");
                                                }
                                        }
                                }
                                // The dialog is hidden only when this load also showed it, since
                                // the runnable sends 3 only in state 0. onRefreshComplete runs on
                                // every outcome so the pull animation always ends.
                                if (loadStateSpend == 0) {
                                        setWaitDialogVisibility(false);
                                }
                                listViewSpend.onRefreshComplete();
                        } else if (msg.what == 3) {
                                setWaitDialogVisibility(true);
                        }else if (msg.what == 4) {
                                String result = "" + msg.obj;
                                if (CommonUtil.isEmpty(result)) {
                                        CommonUtil.UToastShort(context, "网络请求失败");
                                } else {
                                        if (!CommonUtil.getReturnKeyValue(result, "code").equals("1")) {
                                                if (CommonUtil.getReturnKeyValue(result, "code").equals("0")) {
                                                        String count = CommonUtil.getReturnKeyValue(result, "count");
                                                        // Mirrors the spending branch, writing the reply's
                                                        // count into the recharge total.
                                                        txtChargeDetailTotal.setText("(充值总金额:" + count + "￥)");
                                                        // Same replace-or-append rule, using
                                                        // loadStateRecharge, with a three-column header for
                                                        // time, amount and method.
                                                        if (loadStateRecharge != 1) {
                                                                listCharge.clear();
                                                                listCharge.addAll(ParseUtil.parseGetUserConsumptionRunnable(result, 3));
                                                                HashMap<String, String> hashMapHead = new HashMap<String, String>();
                                                                hashMapHead.put("leftTxt", "充值时间");
                                                                hashMapHead.put("midTxt", "充值金额");
                                                                hashMapHead.put("rightTxt", "充值方式");
                                                                listCharge.add(0, hashMapHead);
                                                        } else {
                                                                listCharge.addAll(ParseUtil.parseGetUserConsumptionRunnable(result, 3));
                                                        }
                                                        adapterCharge.notifyDataSetChanged();
                                                } else {
                                                        CommonUtil.UToastShort(context, "未知错误");
                                                }
                                        }
                                }
                                // Same rule as the spending branch: hide the dialog only for a
                                // first load, and always end the recharge list's pull animation.
                                if (loadStateRecharge == 0) {
                                        setWaitDialogVisibility(false);
                                }
                                listViewCharge.onRefreshComplete();
                        }
                }
        };

        /**
         * Runs on a worker thread, so it must not touch views; it reports only through handler
         * messages.
         */
        class GetUserConsumptionRunnable implements Runnable {
                String url;

                public GetUserConsumptionRunnable(String url) {
                        this.url = url;
                }

                @Override
                public void run() {
                        // The state is read at run time, not captured at construction, so a later
                        // pull that changes it before this thread runs changes whether the dialog
                        // is requested.
                        if (loadStateSpend == 0) {
                                handler.sendEmptyMessage(3);
                        }
                        // The page arguments are already in the URL, and the user id and token
                        // from StaticClass go as POST form fields.
                        HashMap<String, String> paramHashMap = new HashMap<String, String>();
                        paramHashMap.put("user_id", StaticClass.user_id);
                        paramHashMap.put("app_token", StaticClass.app_token);
                        String result = NetUtil.getPostWebPageTxt(url, paramHashMap);

                        Log.d("DYL", url + "+++" + result);

                        // what = 2 routes the raw reply, possibly empty, to the spending branch of
                        // the handler.
                        Message mess = new Message();
                        mess.what = 2;
                        mess.obj = result;
                        handler.sendMessage(mess);
                }
        }

        /**
         * Same flow as the spending runnable, reading loadStateRecharge and replying with what =
         * 4.
         */
        class GetUserRechargeRunnable implements Runnable {
                String url;

                public GetUserRechargeRunnable(String url) {
                        this.url = url;
                }

                @Override
                public void run() {
                        if (loadStateRecharge == 0) {
                                handler.sendEmptyMessage(3);
                        }
                        HashMap<String, String> paramHashMap = new HashMap<String, String>();
                        paramHashMap.put("user_id", StaticClass.user_id);
                        paramHashMap.put("app_token", StaticClass.app_token);
                        String result = NetUtil.getPostWebPageTxt(url, paramHashMap);

                        Log.d("DYL", url + "+充值++" + result);

                        Message mess = new Message();
                        mess.what = 4;
                        mess.obj = result;
                        handler.sendMessage(mess);
                }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onAttach(Activity activity) {
                // Stores the activity before calling super, so the adapters built in findViews and
                // the handler's toasts have a context.
                context = activity;
                super.onAttach(activity);
        }

}
