/*
 * Shows a pull-to-refresh grid of full-price items with a sort and category menu strip above it,
 * and lets a logged-in user add an item to the cart. Every network request runs on a new thread
 * and posts its raw text result to the shared handler under a message code: 2 is the list, 3 shows
 * the wait dialog, 4 is categories, 6 is add-to-cart, 7 refreshes the cart badge, and 8 and 9 are
 * cart contents. The handler then changes list, listAllGoodChild and the cart state in
 * StaticClass. Paging fields (currentpage, loadState, sortId, typeId) are set just before a list
 * request and read again when its reply arrives. onCreateView must find the views and load the
 * colors before setMenuState(0), because that call recolors the menu and starts the first load.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.MainActivity;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.PopupMenuAdapter;
import com.mitatro.onepay.adapter.TotalPayRecordAdapter;
import com.mitatro.onepay.ui.MyListView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.ParseUtil;
import com.mitatro.onepay.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全额中奖记录
 */
public class FragmentTotalPayRecord extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach, and filled from getActivity() where it is still null; the grid adapter
	 * built in findViews receives whatever value it holds at that moment.
	 */
	private Context context; // 上下文
    private PullToRefreshGridView listView;
    private TotalPayRecordAdapter adapter;

    //菜单布局
    private LinearLayout linearMenu;
    /**
     * Each menu label has a divider under it, and setMenuState colors the pair for the selected
     * index.
     */
    private TextView txtSoon,txtSoonDivider, txtPopularity,txtPopularityDivider,txtNewer,txtNewerDivider,txtPrice,txtPriceDivider,txtType,spinTypeDivider;
    private PopupWindow mPopWin;

    /**
     * Sent as the last URL argument of the list request; setMenuState and pull-down reset it to 1,
     * and pull-up adds 1.
     */
    private int currentpage = 1;  // 默认第一页
    /**
     * Filled from getSortId; the initial "0" is replaced by setMenuState(0) in onCreateView before
     * any request is built.
     */
    private String sortId = "0"; //    排序(10即将开奖  20人气从高到低   30人气从低到高  40最新上架  50价值从高到低 60价值从低到高)

    /**
     * Rows backing the grid adapter; each row's "id" key is used both for add-to-cart and for
     * opening the detail page.
     */
    private List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();  // 详情

    //判断当前加载状态(0,重新加载  1,加载下一页   2,刷新数据)
    private int loadState = 0;
    /**
     * Flipped by getSortId on each price tap, so taps alternate: the first sends "50", the second
     * "60", the third "50" again.
     */
    private boolean isIncreasePrice = false;  //true 是从高到低  false是从低到高

    /**
     * These three colors stay 0 until onCreateView reads them from resources.
     */
    private int bgGray = 0;
    private int bgOrange = 0;
    private int txtGray = 0;
    //全部商品分类
    private List<HashMap<String, String>> listAllGoodChild = new ArrayList<HashMap<String, String>>();
    private List<CharSequence> listChild = new ArrayList<CharSequence>();
    /**
     * URL template for the item list; NetUtil.getUrl fills it with typeId, sortId and the page
     * number, in that order.
     */
    private String get_get_qelist = "";

    private View view = null;

    private String add_Cart_qe;
    /**
     * First argument of the list URL; starts as "list" and becomes the "cateid" of the category
     * picked in the popup.
     */
    private String typeId = "list";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before findViews because findViews looks up every child through this field.
        view = inflater.inflate(R.layout.fragment_totalpay_record, container, false);
        findViews();

        bgGray = getResources().getColor(R.color.bg_gray);
        bgOrange = getResources().getColor(R.color.txt_orange);
        txtGray = getResources().getColor(R.color.txt_gray_m);
        get_get_qelist = getString(R.string.get_get_qelist);
        add_Cart_qe = getString(R.string.add_Cart_qe);

        initData();
        setEventListener();
        //加载默认数据
        setMenuState(0);
        //刷新购物车
        reSetPackageNumber();
        return view;
    }

    /**
     * 刷新购物车
     */
    private void reSetPackageNumber() {
        if(context == null){
            context = getActivity();
        }
        // Fetches cart contents; the reply arrives as message 8, whose handler then starts the
        // full-price cart request that ends as message 9.
        String url = NetUtil.getUrl(context,getString(R.string.url_getShopingCard));
        HashMap<String,String> paramHashMap = new HashMap<>();
        paramHashMap.put("user_id",StaticClass.user_id);
        paramHashMap.put("app_token",StaticClass.app_token);
        new Thread(new GetShoppingCardRunnable(url,paramHashMap)).start();
    }

    private void initData() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
    }

    public void findViews() {
        listView = (PullToRefreshGridView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The buy callback gets a grid position and reads that row's "id" from list; without a
        // login it only shows a toast, otherwise the add-to-cart reply comes back as message 6.
        adapter = new TotalPayRecordAdapter(context,list, new TotalPayRecordAdapter.InterfaceBuy() {
            @Override
            public void buyNow(int position) {
                if(!StaticClass.isLogin){
                    CommonUtil.UToastShort(context,"请先登录后操作");
                }else{
                    String id = list.get(position).get("id");
                    String url = NetUtil.getUrl(context, add_Cart_qe,id,"1");
                    new Thread(new AddCardQeRunnable(url)).start();
                }
            }
        });
        listView.setAdapter(adapter);

        txtSoon=(TextView) view.findViewById(R.id.txtSoon);
        txtSoon.setOnClickListener(this);
        txtSoonDivider=(TextView) view.findViewById(R.id.txtSoonDivider);
        txtPopularity=(TextView) view.findViewById(R.id.txtPopularity);
        txtPopularity.setOnClickListener(this);
        txtPopularityDivider = (TextView) view.findViewById(R.id.txtPopularityDivider);
        txtNewer=(TextView) view.findViewById(R.id.txtNewer);
        txtNewer.setOnClickListener(this);
        txtNewerDivider = (TextView) view.findViewById(R.id.txtNewerDivider);
        txtPrice=(TextView) view.findViewById(R.id.txtPrice);
        txtPrice.setOnClickListener(this);
        txtPriceDivider = (TextView) view.findViewById(R.id.txtPriceDivider);
        txtType=(TextView) view.findViewById(R.id.txtType);
        txtType.setOnClickListener(this);
        spinTypeDivider = (TextView) view.findViewById(R.id.spinTypeDivider);
        linearMenu = (LinearLayout) view.findViewById(R.id.linearMenu);
    }

    private void setEventListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at page 1 with loadState 2, so the handler replaces the list
                // but shows no wait dialog, since the dialog is used only for loadState 0.
                currentpage = 1;
                loadState = 2;
                if (context == null) context = getActivity();
                //重新获取数据
                String url = NetUtil.getUrl(context, get_get_qelist, typeId, sortId, currentpage + "");
                new Thread(new GetGoodListRunnable(url)).start();
            }

            @Override
            public void onPullUpToRefresh(
                    com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
                // Pull-up asks for the next page with loadState 1, so the handler appends the new
                // rows to the existing list instead of clearing it.
                currentpage = currentpage + 1;
                loadState = 1;
                if (context == null) context = getActivity();
                //重新获取数据
                String url = NetUtil.getUrl(context, get_get_qelist, typeId, sortId, currentpage + "");
                new Thread(new GetGoodListRunnable(url)).start();
            }
        });
    }

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.txtSoon) {
            setMenuState(0);
        } else if (v.getId() == R.id.txtPopularity) {
            setMenuState(1);
        } else if (v.getId() == R.id.txtNewer) {
            setMenuState(2);
        } else if (v.getId() == R.id.txtPrice) {
            setMenuState(3);
        } else if (v.getId() == R.id.txtType) {
            // Categories are fetched only while the cached list is empty; once message 4 fills it,
            // later taps open the popup straight away.
            if (listAllGoodChild != null && listAllGoodChild.size() > 0) {
                Log.d("DYL", listAllGoodChild.size() + "   333333");
                showPopupWindow();
            } else {
                Log.d("DYL", listAllGoodChild.size() + "   11111");
                // The reply is handled as message 4, which fills listAllGoodChild and then opens
                // the popup.
                String url = NetUtil.getUrl(context, getString(R.string.url_good_allGoodChild));
                new Thread(new GetAllGoodChildRunnable(url)).start();
                Log.d("DYL", listAllGoodChild.size() + "   222222");
            }
        }
	}

    private void showPopupWindow() {
        // Popup height is the category count times the type label's height, minus the menu strip
        // height and 5; e.g. 6 categories, a 40px label and a 40px strip give 6*40-40-5 = 195px.
        int width = CommonUtil.getScreenWidth(context);
        int height = txtType.getHeight();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_category, null);
        MyListView menuListView = (MyListView) view.findViewById(R.id.menuListView);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setMenuState(4) highlights the type divider, and getSortId(4) keeps its default
                // "10", so choosing a category reloads page 1 of that category with sort code
                // "10".
                typeId = listAllGoodChild.get(position).get("cateid");
                mPopWin.dismiss();
                setMenuState(4);
            }
        });
        final PopupMenuAdapter popupAdapter = new PopupMenuAdapter(context, listAllGoodChild);
        menuListView.setAdapter(popupAdapter);
        popupAdapter.notifyDataSetChanged();

        // The final true makes the popup focusable, so it takes touch and key input while it is
        // shown.
        mPopWin = new PopupWindow(view, width, listAllGoodChild.size() * height - linearMenu.getHeight() - 5, true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(linearMenu, 5, 1);
        mPopWin.setOutsideTouchable(false);
        mPopWin.update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Stores the tapped row's id, or 0 if it does not parse as a number, in shared static
        // state for the fragment opened by setJumpFragmentId.
        StaticClass.ItemId = CommonUtil.getNum(((HashMap<String, String>) parent.getAdapter().getItem(position)).get("id"), 0);
        StaticClass.isOnePayDetail = false;
        setJumpFragmentId(94);
    }
	
	/**
     * 顶部功能块操作
     *  0 即将揭晓排序  1人气从高到低   2最新上架  3价值排序(高低切换)   4 只需要刷新 不需要排序  默认刷新
     * 
     */
    public void setMenuState(int which){
        Log.d("DYL", which+" ==");
        txtSoon.setTextColor(which == 0 ? bgOrange : txtGray);
        txtSoonDivider.setBackgroundColor(which == 0 ? bgOrange : bgGray);
        txtPopularity.setTextColor(which == 1 ? bgOrange : txtGray);
        txtPopularityDivider.setBackgroundColor(which == 1 ? bgOrange : bgGray);
        txtNewer.setTextColor(which == 2 ? bgOrange : txtGray);
        txtNewerDivider.setBackgroundColor(which == 2 ? bgOrange : bgGray);
        txtPriceDivider.setBackgroundColor(which == 3 ? bgOrange : bgGray);
        spinTypeDivider.setBackgroundColor(which == 4 ? bgOrange : bgGray);
        
        // Every menu change restarts at page 1 with loadState 0, so the handler clears the list
        // and the wait dialog is shown during the load.
        sortId = getSortId(which);
        currentpage = 1;
        loadState = 0;
        String url = NetUtil.getUrl(context, get_get_qelist,typeId,sortId,currentpage + "");
        new Thread(new GetGoodListRunnable(url)).start();
    }
    
	/**
	 * Maps a menu index to a sort code: 0 gives "10", 1 gives "20", 2 gives "40", 3 gives "50" or
	 * "60" in turn, and 4 or any other index gives "10". Case 3 also flips isIncreasePrice, so
	 * each call with 3 changes the next result.
	 */
	private String getSortId(int which){
    	String sortId = "10";
    	switch (which) {
		case 0:sortId = "10";break;
		case 1:sortId = "20";break;
		case 2:sortId = "40";break;
		case 3:sortId = isIncreasePrice?"60":"50";
			isIncreasePrice = isIncreasePrice?false:true;break;
		case 4:break;
		}
    	return sortId;
    }

    /*
     * 获取到详情列表
     */
    class GetGoodListRunnable implements Runnable {
        String url;
        public GetGoodListRunnable(String url) {
            this.url = url;
        }
        @Override
        public void run() {
            // Only a full reload shows the wait dialog; refreshes and next-page loads rely on the
            // pull-to-refresh indicator instead.
            if(loadState == 0){
                handler.sendEmptyMessage(3);
            }
            // An empty result is reported in the handler as a network failure, and the list is
            // then left unchanged.
            String result = NetUtil.getWebPageTxt(url);
            Log.d("DYL",url+"=="+result);
            // The raw text goes to the handler, which handles the message on the thread the
            // handler was created on rather than on this worker thread.
            Message mess = new Message();
            mess.what = 2;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    class AddCardQeRunnable implements Runnable {
        String url;
        public AddCardQeRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The wait dialog is shown before the POST, and message 6 hides it again whether the
            // add succeeded or failed.
            handler.sendEmptyMessage(3);
            HashMap<String,String> paramHashMap = new HashMap<>();
            paramHashMap.put("user_id",StaticClass.user_id);
            paramHashMap.put("app_token",StaticClass.app_token);
            // Sends user_id and app_token from StaticClass as POST fields, while the item id is
            // already part of the URL.
            String result = NetUtil.getPostWebPageTxt(url,paramHashMap);
            Log.d("DYL",url + "+++" + result);
            Message mess = new Message();
            mess.what = 6;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    class GetAllGoodChildRunnable implements Runnable {
        String url;

        public GetAllGoodChildRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Shows the wait dialog, which message 4 hides after parsing the categories or after
            // reporting a failure.
            handler.sendEmptyMessage(3);
            String result = NetUtil.getWebPageTxt(url);
            Log.d("DYL",url + "+++" + result);
            Message mess = new Message();
            mess.what = 4;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }
    /*
    * 一元购物车购物车数量更新
    * */
    class GetShoppingCardRunnable implements Runnable{
        String url;
        HashMap<String,String> paramHashMap;
        public GetShoppingCardRunnable(String url,HashMap<String,String> paramHashMap){
            this.url = url;
            this.paramHashMap = paramHashMap;
        }
        @Override
        public void run() {
            // The cart-count requests show no wait dialog, so they update the badge quietly in the
            // background.
            String result = NetUtil.getPostWebPageTxt(url,paramHashMap);
            Log.d("DYL",url+"++一元购物车+"+result);

            Message mess = new Message();
            mess.what = 8;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }
    /*
    * 全额购物车更新
    * */
    class GetShoppingCardQeRunnable implements Runnable{
        String url;
        HashMap<String,String> paramHashMap;
        public GetShoppingCardQeRunnable(String url,HashMap<String,String> paramHashMap){
            this.url = url;
            this.paramHashMap = paramHashMap;
        }
        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url,paramHashMap);
            Log.d("DYL",url+"++全额购物车+"+result);

            Message mess = new Message();
            mess.what = 9;
            mess.obj = result;
            handler.sendMessage(mess);
        }
    }

    /**
     * Single dispatch point for every worker reply; the message codes are shared with the
     * runnables above, so any new request type needs a matching branch here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {  // 状态返回
                CommonUtil.UToastShort(context, msg.obj + "");
            }  else if (msg.what == 2) {  // 得到列表
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    // loadState 1 (next page) appends the parsed rows; 0 (reload) and 2
                    // (pull-down) clear the list first.
                    if (loadState != 1) {  // 刷新或者重新加载
                        list.clear();
                    }
                    list.addAll(ParseUtil.parseGetTotalPayGoodListRunnable(result));

                    // The list reply also carries "cartCount", with 0 used when it is not a
                    // number; message 7 then pushes the new count to MainActivity.
                    StaticClass.PayBagNumber =  CommonUtil.getNum( CommonUtil.getReturnKeyValue(result,"cartCount"), 0);
                    handler.sendEmptyMessage(7);
                    adapter.notifyDataSetChanged();
                }

                // The dialog is hidden only for a full reload, while onRefreshComplete runs after
                // success and failure alike so the pull indicator always stops.
                if(loadState == 0){
                    setWaitDialogVisibility(false);
                }

                listView.onRefreshComplete(); // 停止刷新

            } else if(msg.what == 3){
                setWaitDialogVisibility(true);
            } else if (msg.what == 4) {//全部商品分类
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    listAllGoodChild.clear();
                    listAllGoodChild.addAll(ParseUtil.parseGetAllGoodChildRunnable(result));
                    // The popup opens directly after categories arrive, so the first tap on the
                    // type label still ends with the menu shown.
                    showPopupWindow();
                }
                setWaitDialogVisibility(false);
            }else if (msg.what == 5) {//关闭分类弹窗
                if (mPopWin != null) mPopWin.dismiss();
            }else if (msg.what == 6) {//请求添加购物车
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    // A "code" of "0" counts as success; the badge count is then raised by one
                    // locally instead of being fetched again.
                    if(CommonUtil.getReturnKeyValue(result,"code").equals("0")){
                        CommonUtil.UToastShort(context,"添加购物车成功");
                        StaticClass.PayBagNumber++;
                        handler.sendEmptyMessage(7);
                    }else{
                        CommonUtil.UToastShort(context,"添加购物车失败");
                    }
                }
                setWaitDialogVisibility(false);
            }else if(msg.what  ==7){
                // getActivity() can be null, or not a MainActivity, after the fragment is
                // detached; the exception is caught and logged so a late reply does not crash.
                try{
                    ((MainActivity)getActivity()).notifyTxtImgView();//购物车数量刷新
                }catch (Exception e){Log.e("DYL","界面已经回收，无法执行");}
            }else if(msg.what==8){//一元购物车更新
                String result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    // getReturnFlagInt falls back to -1, and only the -1 branch replaces
                    // StaticClass.listStaticOnePay and chains the full-price cart request.
                    int code = CommonUtil.getReturnFlagInt(result,"code",-1);
                    if(code ==-1) {//一元购物车更新成功
                        StaticClass.listStaticOnePay.clear();
                        StaticClass.listStaticOnePay.addAll(ParseUtil.parseGetShoppingCardRunnable(result,false));
                        // The full-price request is started only after listStaticOnePay has been
                        // refilled, so message 9 can add both list sizes together.
                        try {//更新全额购物车数量
                            String url = NetUtil.getUrl(context,getString(R.string.url_getShopingCardQe));
                            HashMap<String,String> paramHashMap = new HashMap<>();
                            paramHashMap.put("user_id",StaticClass.user_id);
                            paramHashMap.put("app_token",StaticClass.app_token);
                            new Thread(new GetShoppingCardQeRunnable(url,paramHashMap)).start();
                        } catch (Exception e) {
                            Log.d("DYL", "购物车请求失败");
                        }
                    }
                }
            }else if(msg.what==9){//全额购物车更新
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context,"网络请求失败");
                } else {
                    int code = CommonUtil.getReturnFlagInt(result,"code",-1);
                    if(code ==-1) {//全额购物车更新成功
                        StaticClass.listStaticAllPay.clear();
                        StaticClass.listStaticAllPay.addAll(ParseUtil.parseGetShoppingCardRunnable(result,true));
                        //更新购物车数量
                        if(StaticClass.listStaticAllPay!=null &&StaticClass.listStaticOnePay!=null){
                            // The badge total is the size of both cart lists; e.g. 3 full-price
                            // entries plus 2 one-pay entries give a badge count of 5.
                            StaticClass.PayBagNumber = StaticClass.listStaticAllPay.size()+ StaticClass.listStaticOnePay.size();
                        }else{
                            StaticClass.PayBagNumber =0;
                        }
                        handler.sendEmptyMessage(7);
                    }else{//全额购物车获取失败
                        CommonUtil.UToastShort(context,"获取全额购购物车失败");
                    }
                }
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        // Saved before super.onAttach so that context is already set when findViews passes it to
        // the adapter.
        context = activity;
        super.onAttach(activity);
    }
}
