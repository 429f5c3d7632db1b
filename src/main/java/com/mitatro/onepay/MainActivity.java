/*
 * Hosts the app's screens in one container, framed by a bottom menu and a header, and picks each
 * screen by an integer fragment id. All navigation in this class goes through setFragmentShow. It
 * records the id in BaseApplication.stack and fragmentIdList, updates the menu and header, and
 * swaps in a fresh fragment built by getFragment. resetBack and onKeyDown later walk those records
 * backwards. Fragments call back in through setJumpFragmetnId, payMethod, getShareControl and
 * getLoginControl. Blocking network work (auto login, the charge request) runs off the main thread
 * and returns through the handler or an AsyncTask callback. Payment and social sign-in results
 * come back in onActivityResult.
 */
package com.mitatro.onepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.mitatro.onepay.fragment.FragmentAccountDetail;
import com.mitatro.onepay.fragment.FragmentAddAddress;
import com.mitatro.onepay.fragment.FragmentAddAddressFirst;
import com.mitatro.onepay.fragment.FragmentAllGoods;
import com.mitatro.onepay.fragment.FragmentApplyWithdraw;
import com.mitatro.onepay.fragment.FragmentCalculateResult;
import com.mitatro.onepay.fragment.FragmentChangePassword;
import com.mitatro.onepay.fragment.FragmentChangeUserPhoto;
import com.mitatro.onepay.fragment.FragmentChargeDetail;
import com.mitatro.onepay.fragment.FragmentDistribute;
import com.mitatro.onepay.fragment.FragmentDistributeApply;
import com.mitatro.onepay.fragment.FragmentDistributeApplyWithdraw;
import com.mitatro.onepay.fragment.FragmentDistributeChargeDetail;
import com.mitatro.onepay.fragment.FragmentDistributeContract;
import com.mitatro.onepay.fragment.FragmentDistributeInviteFriend;
import com.mitatro.onepay.fragment.FragmentDistributeInvited;
import com.mitatro.onepay.fragment.FragmentDistributeWidthdrawDetail;
import com.mitatro.onepay.fragment.FragmentGetCode;
import com.mitatro.onepay.fragment.FragmentGetCodeThird;
import com.mitatro.onepay.fragment.FragmentGetProduct;
import com.mitatro.onepay.fragment.FragmentHelpAboutUs;
import com.mitatro.onepay.fragment.FragmentHelpDistribute;
import com.mitatro.onepay.fragment.FragmentHelpNewerGuide;
import com.mitatro.onepay.fragment.FragmentHelpRedBag;
import com.mitatro.onepay.fragment.FragmentHome;
import com.mitatro.onepay.fragment.FragmentInvitedManager;
import com.mitatro.onepay.fragment.FragmentLogin;
import com.mitatro.onepay.fragment.FragmentLuckShare;
import com.mitatro.onepay.fragment.FragmentManageAddress;
import com.mitatro.onepay.fragment.FragmentMyOnePay;
import com.mitatro.onepay.fragment.FragmentMyShare;
import com.mitatro.onepay.fragment.FragmentNewSeller;
import com.mitatro.onepay.fragment.FragmentOneBuyRecord;
import com.mitatro.onepay.fragment.FragmentOnePay;
import com.mitatro.onepay.fragment.FragmentOnePayRecord;
import com.mitatro.onepay.fragment.FragmentOnePayRecordDetail;
import com.mitatro.onepay.fragment.FragmentPayment;
import com.mitatro.onepay.fragment.FragmentProductAllPayDetailAll;
import com.mitatro.onepay.fragment.FragmentProductDetailAll;
import com.mitatro.onepay.fragment.FragmentRecharge;
import com.mitatro.onepay.fragment.FragmentRegest;
import com.mitatro.onepay.fragment.FragmentServerArgument;
import com.mitatro.onepay.fragment.FragmentSharePayShow;
import com.mitatro.onepay.fragment.FragmentShareShow;
import com.mitatro.onepay.fragment.FragmentShoppingCard;
import com.mitatro.onepay.fragment.FragmentShowAndDiscuss;
import com.mitatro.onepay.fragment.FragmentShowDetail;
import com.mitatro.onepay.fragment.FragmentSign;
import com.mitatro.onepay.fragment.FragmentTenPay;
import com.mitatro.onepay.fragment.FragmentThirdBangD;
import com.mitatro.onepay.fragment.FragmentTotalPay;
import com.mitatro.onepay.fragment.FragmentTotalPayRecord;
import com.mitatro.onepay.fragment.FragmentTotalPay_New;
import com.mitatro.onepay.fragment.FragmentTradeDetail;
import com.mitatro.onepay.fragment.FragmentTxtImgDetail;
import com.mitatro.onepay.fragment.FragmentUserGuide;
import com.mitatro.onepay.fragment.FragmentWidthdrawDetail;
import com.mitatro.onepay.ui.HeadView;
import com.mitatro.onepay.ui.MenuView;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.NetUtil;
import com.mitatro.onepay.util.SharedPreferencesUtil;
import com.mitatro.onepay.util.StaticClass;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity implements the menu, header, fragment-jump, back-stack and alert-item callbacks
 * itself. Every fragment from getFragment, and every AlertView created here, reports back to this
 * one object.
 */
public class MainActivity extends BaseFragmentActivity implements MenuView.OnMenuClickListener, HeadView.OnHeadViewClickListener,
        BaseFragment.InterfaceJumpNewFragment, FragmentManager.OnBackStackChangedListener, OnItemClickListener {
    /**
     * Bound in findView; onMenuClick and setFragmentShow need it, so findView must run before the
     * first screen is shown.
     */
    private MenuView menuView = null;
    private HeadView headView = null;
    /**
     * Menu entries built by getMenuList, one map per entry with keys "txt", "imgUnSelect" and
     * "imgSelect".
     */
    private List<HashMap<String, String>> list = null;

    private FragmentHome fragmentHome = null;
    private FragmentLuckShare fragmentLuckShare = null;
    private FragmentTotalPayRecord fragmentTotalPayRecord = null;
    private FragmentAllGoods fragmentAllGoods = null;
    private FragmentTenPay fragmentTenPay = null;
    private FragmentNewSeller fragmentNewSeller = null;
    private FragmentShoppingCard fragmentShoppingCard = null;
    private FragmentPayment fragmentPayment = null;
    private FragmentLogin fragmentLogin = null;
    private FragmentRegest fragmentRegest = null;
    private FragmentGetCode fragmentGetCode = null;
    private FragmentMyOnePay fragmentMyOnePay = null;
    private FragmentChangePassword fragmentChangePassword = null;
    private FragmentUserGuide fragmentUserGuide = null;
    private FragmentRecharge fragmentRecharge = null;
    private FragmentAddAddress fragmentAddAddress = null;
    private FragmentSign fragmentSign = null;
    private FragmentInvitedManager fragmentInvitedManager = null;
    private FragmentChargeDetail fragmentChargeDetail = null;
    private FragmentGetProduct fragmentGetProduct = null;
    private FragmentApplyWithdraw fragmentApplyWithdraw = null;
    private FragmentTradeDetail fragmentTradeDetail = null;
    private FragmentAccountDetail fragmentAccountDetail = null;
    private FragmentShareShow fragmentShareShow = null;
    private FragmentWidthdrawDetail fragmentWidthdrawDetail = null;
    private FragmentProductDetailAll fragmentProductDetailAll = null;
    private FragmentServerArgument FragmentServerArgument = null;
    private FragmentOnePay fragmentOnePay = null;
    private FragmentChangeUserPhoto fragmentChangeUserPhoto = null;
    private FragmentOnePayRecord fragmentOnePayRecord = null;
    private FragmentAddAddressFirst fragmentAddAddressFirst = null;
    private FragmentManageAddress fragmentManageAddress = null;
    private FragmentMyShare fragmentMyShare = null;
    private FragmentThirdBangD fragmentThirdBangD = null;
    private FragmentGetCodeThird fragmentGetCodeThird = null;
    private FragmentDistributeApply fragmentDistributeApply = null;
    private FragmentDistribute fragmentDistribute = null;
    private FragmentDistributeContract fragmentDistributeContract = null;
    private FragmentDistributeInvited fragmentDistributeInvitedManager = null;
    private FragmentDistributeWidthdrawDetail fragmentDistributeWidthdrawDetail = null;
    private FragmentDistributeInviteFriend fragmentDistributeInviteFriend = null;
    private FragmentDistributeApplyWithdraw fragmentDistributeApplyWithdraw = null;
    private FragmentDistributeChargeDetail fragmentDistributeChargeDetail = null;
    private FragmentCalculateResult fragmentCalculateResult = null;
    private FragmentTxtImgDetail fragmentTxtImgDetail = null;
    private FragmentHelpRedBag fragmentHelpRedBag = null;
    private FragmentHelpNewerGuide fragmentHelpNewerGuide = null;
    private FragmentHelpDistribute fragmentHelpDistribute = null;
    private FragmentHelpAboutUs fragmentHelpAboutUs = null;
    private FragmentShowAndDiscuss fragmentShowAndDiscuss = null;
    private FragmentShowDetail fragmentShowDetail = null;
    private FragmentTotalPay fragmentTotalPay = null;
    private FragmentTotalPay_New fragmentTotalPay_New = null;
    private FragmentProductAllPayDetailAll fragmentProductAllPayDetailAll = null;
    private FragmentOnePayRecordDetail fragmentOnePayRecordDetail = null;
    private FragmentSharePayShow fragmentSharePayShow = null;
    private FragmentOneBuyRecord fragmentOneBuyRecord = null;

    /**
     * Fragment ids treated as main pages, filled by setListMenuData and searched by isFirstMenu.
     */
    List<Integer> listFirstMenu = new ArrayList<Integer>();

    /**
     * Header titles keyed by the fragment id written as a decimal string, e.g. "94" for 94.
     * setHeadViewImgTxt looks them up with fragmentId + "".
     */
    private HashMap<String, String> titleHahsMap = new HashMap<String, String>();

    private int totalMainSava = 5;
    /**
     * Id of the screen last passed to showWhichFragmetn, or -1 before the first one. onClick uses
     * it to decide what the header buttons do.
     */
    private int currentFragmetn = -1;
    /**
     * Ids in the order they were shown since the last menu click. onKeyDown drops the last one and
     * reads the new last one to redraw the header for the screen being returned to.
     */
    private List<Integer> fragmentIdList = new ArrayList<Integer>();
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    /**
     * Share controller; configPlatforms and getShareControl register platforms and content on it,
     * and onActivityResult asks its config for SSO handlers while isShare is true.
     */
    public final UMSocialService mControllerShare = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Separate controller for third-party sign-in, given a Sina SSO handler in onCreate and handed
     * out by getLoginControl.
     */
    UMSocialService mControllerLogin = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Picks where onActivityResult looks for the SSO handler: the share controller's config when
     * true, the global SocializeConfig when false. It is static, so the last getShareControl or
     * getLoginControl call wins, even across activity instances.
     */
    private static boolean isShare = true;

    /**
     * Raised by each failed resetBack and cleared by handler message 4 two seconds later, so only
     * two failed back presses within that window reach the exit branch.
     */
    private int back_count = 0;//记录返回键点击的次数

    /**
     * Used for both payment activities (the PaymentActivity and JD flows in the handler, and
     * PaymentTask), so onActivityResult treats their results the same way.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Endpoint PaymentTask posts the JSON payment request to; URL below exposes the same value
     * publicly.
     */
    private static String YOUR_URL = "http://203.0.113.10/demo/charge";
    public static final String URL = YOUR_URL;

    /**
     * Kept so onItemClick can tell, by object identity, which dialog a button press came from.
     */
    private AlertView alertSuccess;
    private AlertView alertFail;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The main-page ids and titles must exist before setFragmentShow
        // runs, and findView must bind menuView and headView before it touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PingppLog.DEBUG = true;
        context = this;
        mControllerLogin.getConfig().setSsoHandler(new SinaSsoHandler());
        PingppLog.DEBUG = true;
        setListMenuData();
        setFragTitleTxt();
        // Fetched once and reused by every transaction in this activity.
        fragmentManager = getSupportFragmentManager();
        findView();
        // A caller can open a specific screen by putting an int extra "fragmentId" in the starting
        // intent. Without it, or with an empty bundle, the home page 0 is shown.
        Bundle bundle = getIntent().getExtras();
        int defFragmentId = 0;
        if ((null != bundle) && !bundle.isEmpty() && bundle.containsKey("fragmentId")) {
            defFragmentId = bundle.getInt("fragmentId");
        }
        // The first screen goes through the normal path, so a main-page id clears
        // BaseApplication.stack and stays off the FragmentManager back stack.
        setFragmentShow(defFragmentId);
        // Registers the share platforms once with empty title, content and link; getShareControl
        // registers them again with real content before sharing.
        configLoginConrol();
    }

    /**
     * 设置主界面上的菜单
     */
    private void setListMenuData() {
        // A main-page id selects its menu entry and clears the history stack in setFragmentShow,
        // and is kept off the FragmentManager back stack in showWhichFragmetn. showWhichFragmetn
        // and onClick spell out similar id sets by hand, so changes here have to be mirrored
        // there.
        listFirstMenu.add(0);
        listFirstMenu.add(1);
        listFirstMenu.add(2);
        listFirstMenu.add(4);
        listFirstMenu.add(8);
        listFirstMenu.add(9);
        listFirstMenu.add(24);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so returning from another activity repeats
        // the login request whenever credentials are stored.
        attempAutoLogin();
    }

    /**
     * 登录
     */
    private void attempAutoLogin() {
        // Reads saved credentials, with "" as the default when none are stored.
        String telnumber = SharedPreferencesUtil.getSharePerence(context, "telnumber", "");
        String password = SharedPreferencesUtil.getSharePerence(context, "password", "");
        // Logs in only when CommonUtil.isExitEmpty reports neither value as empty. With nothing
        // saved, login state is left as it is.
        if (!CommonUtil.isExitEmpty(telnumber, password)) {
            MobclickAgent.onProfileSignIn(telnumber);//友盟
            //手机登陆
            String url = NetUtil.getUrl(context, getString(R.string.url_user_login), new String[]{
                    telnumber
            });
            // The request blocks, so it runs on a plain background thread. The result returns to
            // the main thread as handler message 3.
            new Thread(new LoginRunnable(url, password)).start();
        }
    }

    /**
     * Linear search over the seven main ids. The == compares an int with an Integer from the list,
     * so the Integer is unboxed and values are compared, not references.
     */
    private boolean isFirstMenu(int fragmentId) {
        boolean result = false;
        for (int i = 0; i < listFirstMenu.size(); i++) {
            if (fragmentId == listFirstMenu.get(i)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Example: from home [0], opening product detail 94 and then calculate result 189 leaves the
     * stack as [0, 94, 189]. Choosing id 1 afterwards clears it to [1]. fragmentIdList receives
     * the same ids but is cleared only by onMenuClick.
     */
    private void setFragmentShow(int fragmentId) {
        if (isFirstMenu(fragmentId)) {
            menuView.setWhichState(fragmentId);
            BaseApplication.stack.clear();
        }
        BaseApplication.stack.push(fragmentId);
        fragmentIdList.add(fragmentId);
        showWhichFragmetn(fragmentId);
    }

    private void showWhichFragmetn(int fragmentId) {
        Log.d("DYL", fragmentId + "===" + currentFragmetn);
        // The header is drawn before currentFragmetn changes, but it depends only on the id passed
        // in.
        setHeaderState(fragmentId);
        currentFragmetn = fragmentId;
        Log.d("DYL", "当前显示" + currentFragmetn);
        // The id text serves as both the fragment tag and the back-stack entry name, so the shown
        // fragment can be found with findFragmentByTag(String.valueOf(id)).
        String fragmentTag = fragmentId + "";
        Fragment tempFragment = getFragment(fragmentId);
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes what the container holds and adds the new fragment in one transaction.
        fragmentTransaction.replace(R.id.fragment_container, tempFragment, fragmentTag);
        // 主菜单页面不加入回退栈
        if (fragmentId != 9 && fragmentId != 2 && fragmentId != 24 && fragmentId != 4
                && fragmentId != 1 && fragmentId != 0 && fragmentId != 8) {
            // Only sub-pages get a back-stack entry. Main pages are roots, and onMenuClick pops
            // everything inclusively when switching between them.
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        // commit is asynchronous, so the new fragment is attached on a later main-loop pass, not
        // before this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public void onBackStackChanged() {
    }

    private void setHeaderState(int fragmentId) {
        // Thin wrapper so onKeyDown and showWhichFragmetn share one header routine.
        setHeadViewImgTxt(fragmentId);
    }

    private void setHeadViewImgTxt(int fragmentId) {
        // All bitmaps are decoded from resources on every call, whichever case below uses them.
        Bitmap imgBack = CommonUtil.getBitmapFromRes(context, R.drawable.menu_back);
        Bitmap imgTitle = CommonUtil.getBitmapFromRes(context, R.drawable.menu_tiele);
        CommonUtil.getBitmapFromRes(context, R.drawable.banner_buypack);
        Bitmap emptyBitmap = CommonUtil.getBitmapFromRes(context, R.drawable.empty_square);//空图标
        Bitmap emptyBitmapSmall = CommonUtil.getBitmapFromRes(context, R.drawable.empty_square_small);//返回时的空图标
        Bitmap leftLogo = CommonUtil.getBitmapFromRes(context, R.drawable.title_left_logo);//左侧标志
        String title = "";
        // Ids with no entry in titleHahsMap get an empty title, not null.
        if (titleHahsMap.containsKey(fragmentId + "")) {
            title = titleHahsMap.get(fragmentId + "");
        }
        // The red-packet count view is hidden for every screen, and only case 1 refills it through
        // notifyTxtImgView.
        headView.setTxtImgVisibility(false);//默认隐藏图文
        switch (fragmentId) {
            case 0://商城首页
                headView.setLeftImg(leftLogo);
                headView.setRightImg(emptyBitmap);
                headView.setTitleTxt(title);
                break;
            case 1://所有商品
                headView.setLeftImg(leftLogo);
                headView.setTitleTxt(title);
                headView.setRightVisibility(false);
                notifyTxtImgView();//加载红包个数
                break;
            case 2://最新销售
                headView.setLeftImg(leftLogo);
                headView.setRightImg(emptyBitmap);
                headView.setTitleTxt(title);
                break;
            // Id 3 shares the main-page layout with 8, 9 and 24: left logo, empty right icon, text
            // title.
            case 3:
            case 8://购物车
            case 9://登录
            case 24://我的一元购
                headView.setLeftImg(leftLogo);
                headView.setRightImg(emptyBitmap);
                headView.setTitleTxt(title);
                break;
            case 4://我的界面的标题
                // This page shows neither side button and uses the title image instead of text.
                headView.setLeftVisibility(false);
                headView.setRightVisibility(false);
                headView.setTitleImg(imgTitle);
                break;
            default:
                // Every sub-page gets a back arrow on the left and a small empty placeholder on
                // the right.
                headView.setLeftImg(imgBack);
                headView.setRightImg(emptyBitmapSmall);
                headView.setTitleTxt(title);
                break;
        }
    }

    /**
     * 设置当前的个数
     */
    public void notifyTxtImgView() {
        // Both values are passed as strings: the count held in StaticClass.PayBagNumber and the
        // background drawable's resource id. The method is public so the count can be refreshed
        // whenever that number changes.
        headView.setTxtImg(StaticClass.PayBagNumber + "", R.drawable.head_cart_bg + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the header is adjusted here. The screen change itself happens when super's back-key
        // handling reaches onBackPressed and so resetBack. Example: with fragmentIdList [0, 94,
        // 189], a back press removes 189 and redraws the header for 94.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentIdList.size() > 1) {
                fragmentIdList.remove(fragmentIdList.size() - 1);
                int fragmetnId = fragmentIdList.get(fragmentIdList.size() - 1);
                Log.d("DYL", "会退到" + fragmetnId);
                setHeaderState(fragmetnId);
                // Left-button visibility follows the FragmentManager entry count; one entry or
                // none hides it.
                int count = fragmentManager.getBackStackEntryCount();
                if (count <= 1) {
                    headView.setLeftVisibility(false);
                } else {
                    headView.setLeftVisibility(true);
                }
            }
        }
        // Returning super's result keeps the platform's back-key tracking, which is what leads to
        // onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置头的标题
     */
    private void setFragTitleTxt() {
        // Keys must match the decimal text of the ids used in getFragment and setHeadViewImgTxt.
        // Several ids share a title, e.g. 44 and 124.
        titleHahsMap.put("0", "微京商城");
        titleHahsMap.put("1", "所有商品");
        titleHahsMap.put("2", "最新销售");
        titleHahsMap.put("5", "幸运晒单");
        titleHahsMap.put("6", "十元购未实现");
        titleHahsMap.put("8", "购物车");
        titleHahsMap.put("9", "登录");
        titleHahsMap.put("10", "全额购");
        titleHahsMap.put("13", "支付结算");
        titleHahsMap.put("14", "注册");
        titleHahsMap.put("19", "验证码");
        titleHahsMap.put("24", "我的一元购");
        titleHahsMap.put("29", "密码修改");
        titleHahsMap.put("34", "新手指导");
        titleHahsMap.put("39", "账户充值");
        titleHahsMap.put("44", "新增地址");
        titleHahsMap.put("49", "签到");
        titleHahsMap.put("54", "邀请管理");
        titleHahsMap.put("59", "充值明细");
        titleHahsMap.put("64", "已获得商品");
        titleHahsMap.put("69", "提现");
        titleHahsMap.put("74", "交易详情");
        titleHahsMap.put("79", "账户明细");
        titleHahsMap.put("84", "晒单");
        titleHahsMap.put("89", "提现详情");
        titleHahsMap.put("94", "商品详情");
        titleHahsMap.put("104", "服务协议");
        titleHahsMap.put("109", "一元购");
        titleHahsMap.put("114", "更改头像");
        titleHahsMap.put("119", "一元购记录");
        titleHahsMap.put("124", "新增地址");
        titleHahsMap.put("129", "管理地址");
        titleHahsMap.put("134", "我的晒单");
        titleHahsMap.put("139", "绑定");
        titleHahsMap.put("144", "验证码");
        titleHahsMap.put("149", "分销加盟");
        titleHahsMap.put("154", "分销商申请");
        titleHahsMap.put("159", "代理商合作协议");
        titleHahsMap.put("164", "邀请管理");
        titleHahsMap.put("169", "提现记录");
        titleHahsMap.put("174", "邀请好友");
        titleHahsMap.put("179", "提现申请");
        titleHahsMap.put("184", "佣金明细");
        titleHahsMap.put("189", "计算结果");
        titleHahsMap.put("194", "图文详情");
        titleHahsMap.put("199", "邀请红包");
        titleHahsMap.put("204", "新手指南");
        titleHahsMap.put("209", "分销代理");
        titleHahsMap.put("214", "关于我们");
        titleHahsMap.put("224", "晒单评论");
        titleHahsMap.put("229", "晒单详情");
        titleHahsMap.put("234", "全额购记录");
        titleHahsMap.put("239", "全额购物");
        titleHahsMap.put("244", "商品详情");
        titleHahsMap.put("249", "一元购详情");
        titleHahsMap.put("254", "晒单");
        titleHahsMap.put("259", "购买记录");
    }

    /**
     * 根据fragmet的id号获取对应显示的fragment的对象
     *
     * @param fragmentId
     * @return
     */
    private BaseFragment getFragment(int fragmentId) {
        // A new fragment is created on every call, with no reuse of an earlier instance, so each
        // visit starts with fresh fragment state. Each one gets this activity as its jump
        // callback, so it can navigate by calling setJumpFragmetnId.
        BaseFragment tempFragment = null;
        switch (fragmentId) {
            case 0://商城首页
                tempFragment = new FragmentHome();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 1://所有商品
                tempFragment = new FragmentAllGoods();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 2://最新销售
                tempFragment = new FragmentNewSeller();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 5://幸运晒单
                tempFragment = new FragmentLuckShare();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 6://十元购
                tempFragment = new FragmentTenPay();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 8://购物车
                tempFragment = new FragmentShoppingCard();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 9://登录
                tempFragment = new FragmentLogin();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 10://全额购记录界面
                tempFragment = new FragmentTotalPayRecord();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 13://支付
                tempFragment = new FragmentPayment();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 14://注册
                tempFragment = new FragmentRegest();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 19://验证码
                tempFragment = new FragmentGetCode();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 24://我的一元购
                tempFragment = new FragmentMyOnePay();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 29://密码修改
                tempFragment = new FragmentChangePassword();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 49://账号首页签到
                tempFragment = new FragmentSign();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 34://新手指导
                tempFragment = new FragmentUserGuide();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 39://账户充值
                tempFragment = new FragmentRecharge();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 44://新增地址
                tempFragment = new FragmentAddAddress();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 139://三方绑定页
                tempFragment = new FragmentThirdBangD();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 144://三方绑定输入验证码
                tempFragment = new FragmentGetCodeThird();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 54://邀请管理
                tempFragment = new FragmentInvitedManager();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 59://充值明细
                tempFragment = new FragmentChargeDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 64://已获得商品
                tempFragment = new FragmentGetProduct();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 69://提现申请
                tempFragment = new FragmentApplyWithdraw();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 74://交易详情
                tempFragment = new FragmentTradeDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 79://账户明细
                tempFragment = new FragmentAccountDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 84://晒单
                tempFragment = new FragmentShareShow();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 89://提现详情
                tempFragment = new FragmentWidthdrawDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 94://商品详情
                tempFragment = new FragmentProductDetailAll();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 104://服务协议
                tempFragment = new FragmentServerArgument();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 109://商城一元购界面
                tempFragment = new FragmentOnePay();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 114://更改头像界面
                tempFragment = new FragmentChangeUserPhoto();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 119://一元购记录界面
                tempFragment = new FragmentOnePayRecord();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 124://新增地址
                tempFragment = new FragmentAddAddressFirst();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 129://管理地址
                tempFragment = new FragmentManageAddress();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 134://我的晒单
                tempFragment = new FragmentMyShare();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 149://分销加盟
                tempFragment = new FragmentDistributeApply();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 154://分销商申请
                tempFragment = new FragmentDistribute();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 159://代理商合作协议
                tempFragment = new FragmentDistributeContract();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 164://邀请管理
                tempFragment = new FragmentDistributeInvited();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 169://提现记录
                tempFragment = new FragmentDistributeWidthdrawDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 174://分销邀请好友
                tempFragment = new FragmentDistributeInviteFriend();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 179://分销佣金提现申请
                tempFragment = new FragmentDistributeApplyWithdraw();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 184://佣金明细
                tempFragment = new FragmentDistributeChargeDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 189://计算结果
                tempFragment = new FragmentCalculateResult();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 194://图文详情
                tempFragment = new FragmentTxtImgDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 199://邀请好友红包出现
                tempFragment = new FragmentHelpRedBag();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 204://新手指南
                tempFragment = new FragmentHelpNewerGuide();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 209://分销代理
                tempFragment = new FragmentHelpDistribute();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 214://关于我们
                tempFragment = new FragmentHelpAboutUs();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 224://晒单评论
                tempFragment = new FragmentShowAndDiscuss();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 229://晒单详情
                tempFragment = new FragmentShowDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 234://全额购物记录
                tempFragment = new FragmentTotalPay();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 239://全额购物
                tempFragment = new FragmentTotalPay_New();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 244://全额购记录详情
                tempFragment = new FragmentProductAllPayDetailAll();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 249://一元购记录详情
                tempFragment = new FragmentOnePayRecordDetail();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 254://晒单
                tempFragment = new FragmentSharePayShow();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            case 259://购买记录
                tempFragment = new FragmentOneBuyRecord();
                tempFragment.setInterfaceJumpNewFragment(MainActivity.this);
                break;
            // Any id without a case leaves tempFragment null, and null is returned.
            default:
                break;
        }
        return tempFragment;
    }

    private void findView() {
        menuView = (MenuView) findViewById(R.id.menuView);
        // The activity receives menu taps in onMenuClick.
        menuView.setOnMenuClickListener(MainActivity.this);
        getMenuList();
        menuView.setMenuList(list);
        headView = (HeadView) findViewById(R.id.headView);
        // Initial header images; the first setFragmentShow in onCreate redraws them for the
        // starting screen.
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleImg(R.drawable.menu_tiele);
        headView.setRightImg(null);
        // Header taps arrive in onClick.
        headView.setOnHeadViewClickListener(this);
    }

    @Override
    public void onMenuClick(int whichMenu) {
        // Turns the menu index into a fragment id; cart and personal-page taps may be redirected
        // to login.
        int mainFragmetnFlag = getMainFragmetnFlag(whichMenu);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, synchronously.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // 出栈会把被替换的主界面加回容器，support-v4 r7 的 replace 只移除其中一部分，故先全部移除
        Fragment shown;
        // Removes each fragment still in the container one at a time. executePendingTransactions
        // makes each removal visible to the next findFragmentById; without it the loop would keep
        // finding the same fragment. The isAdded check ends the loop once only detached leftovers
        // remain.
        while ((shown = fragmentManager.findFragmentById(R.id.fragment_container)) != null && shown.isAdded()) {
            fragmentManager.beginTransaction().remove(shown).commit();
            fragmentManager.executePendingTransactions();
        }
        // The chosen main page clears BaseApplication.stack and is pushed as its only entry.
        setFragmentShow(mainFragmetnFlag);
        // setFragmentShow has just appended the id; clearing and re-adding it makes the list hold
        // only this id, so back-key header tracking starts over.
        fragmentIdList.clear();
        fragmentIdList.add(mainFragmetnFlag);
    }

    /**
     * 获取点击后显示的对应主界面的id
     *
     * @param whichMenu
     */
    private int getMainFragmetnFlag(int whichMenu) {
        // Indices 0, 1 and 2 pass through unchanged as fragment ids 0, 1 and 2.
        switch (whichMenu) {
            case 3://购物车
                // The cart needs a token, a user id and the login flag. If any is missing, a
                // prompt is shown and login page 9 is opened; otherwise the cart is id 8.
                if (CommonUtil.isEmpty(StaticClass.app_token) || CommonUtil.isEmpty(StaticClass.user_id) ||
                        !StaticClass.isLogin) {
                    showLoginConfirm();
                    whichMenu = 9;
                } else {
                    whichMenu = 8;
                }
                break;
            case 4://我的一元购
                // The personal page checks only the login flag, and redirects to 9 without a
                // prompt.
                if (StaticClass.isLogin) {
                    whichMenu = 24;
                } else {
                    whichMenu = 9;
                }
                break;
            default:
                break;
        }
        return whichMenu;
    }

    //登录提示
    private void showLoginConfirm() {
        // This activity is the item listener, but onItemClick ignores this dialog because it is
        // not alertSuccess.
        AlertView mAlertViewExt = new AlertView("提示", "请先登录!", null, new String[]{"确定"}, null, this, AlertView.Style.Alert, this);
        mAlertViewExt.show();
    }

    //提示确认
    public void showMyOnfoAlert(String title, String mess) {
        // Public one-button notice. Its clicks also reach onItemClick and likewise do nothing.
        AlertView mAlertViewExt = new AlertView(title, mess, null, new String[]{"确定"}, null, this, AlertView.Style.Alert, this);
        mAlertViewExt.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only the payment-success dialog reacts. Its button clears the one-yuan payment flag and
        // opens page 24.
        if (o == alertSuccess) {
            StaticClass.isOnePayment = false;
            setJumpFragmetnId(24);
        }
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        // The header's left image.
        if (clickId == R.id.imgMenuLeft) {
            Log.d("DYL", "currentFragmetn===" + currentFragmetn);
            // On main pages the left button leads home through the full menu path, which resets
            // all history. Elsewhere it acts like the back key.
            if (currentFragmetn == 0 || currentFragmetn == 1 || currentFragmetn == 2 || currentFragmetn == 8 ||
                    currentFragmetn == 9 || currentFragmetn == 24) {
                onMenuClick(0);
            } else {
                resetBack();
            }
        } else if (clickId == R.id.myTxtImgView) {//点击的是购物车按钮
            // The cart button works only on pages 1 and 10; anywhere else a tap does nothing.
            if (currentFragmetn == 1 || currentFragmetn == 10) {
                if (StaticClass.isLogin) {
                    setJumpFragmetnId(8);
                } else {
                    CommonUtil.UToastShort(context, "请先登录");
                }
            }
        }
    }

    private void resetBack() {
        try {
            // The first pop discards the current id and the second yields the previous one, which
            // setJumpFragmetnId pushes back. Example: [0, 94] pops 94 and then 0, and showing 0
            // leaves [0]. Pressing back again pops 0, then the second pop throws, the stack is
            // left empty, and the exit counter starts.
            BaseApplication.stack.pop();
            int back = BaseApplication.stack.pop();
            setJumpFragmetnId(back);
        } catch (Exception e) {
            // Any failure to pop counts as a back press at the root.
            back_count++;
            // Every failed press schedules a reset of the counter two seconds later.
            handler.sendEmptyMessageDelayed(4, 2000);
            if (back_count >= 2) {
                try {
                    // A second root-level press inside the window ends the process outright.
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                    finish();
                } catch (Exception ex) {
                }
            } else if (back_count == 1) {
                // On the first root-level press the user is warned that one more press exits.
                CommonUtil.UToastShort(context, "再按返回将退出");
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message below runs on
     * the UI thread. Codes: 1 starts the Ping++ payment, 2 the JD payment, 3 applies an auto-login
     * result, and 4 resets the exit counter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj + "" turns a null object into the text "null", not a null reference.
                String charge = msg.obj + "";
                Log.d("DYL", "正式支付跳转" + charge);
                Intent intent = new Intent();
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                // setClass is applied after setComponent and replaces that component, so this
                // intent starts PaymentActivity.
                intent.setClass(context, PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            } else if (msg.what == 2) {
                String charge = msg.obj + "";
                Intent intent = new Intent();
                // JD payment is its own activity but uses the same charge extra key and request
                // code as the other payment flows.
                intent.setClass(context, JDPayActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                Log.d("DYL", "跳转到JD支付页面");
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            } else if (msg.what == 3) {
                String result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    // State "0" from getReturnState means success. Only then are the token and
                    // user id copied from the response and the user marked as logged in; on any
                    // other state the old values stay.
                    if (CommonUtil.getReturnState(result).equals("0")) {
                        StaticClass.app_token = CommonUtil.getReturnKeyValue(result, "app_token");
                        StaticClass.user_id = CommonUtil.getReturnKeyValue(result, "user_id");
                        StaticClass.isLogin = true;
                    }
                }
            } else if (msg.what == 4) {//重置退出计数
                back_count = 0;
            }
        }
    };

    /**
     * Carries the login URL (which holds the phone number) and the password to the background
     * thread.
     */
    class LoginRunnable implements Runnable {
        String url = "";
        String password = "";

        public LoginRunnable(String url, String password) {
            this.url = url;
            this.password = password;
        }

        @Override
        public void run() {
            // This first message carries no object, so the handler applies its empty and state
            // checks to the text "null".
            handler.sendEmptyMessage(3);
            // 密码放在表单里，不进登录地址
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("password", password);
            // Blocking POST with the password as a form field.
            String result = NetUtil.getPostWebPageTxt(url, paramHashMap);
            // 返回含令牌，不写入日志
            Log.d("DYL", "auto login response received");
            Message mess = new Message();
            mess.what = 3;
            mess.obj = result;
            // Hands the response text to the handler, which runs on the main thread.
            handler.sendMessage(mess);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, from the key or from callSystemBack, goes through resetBack's history
        // stack, not the FragmentManager back stack.
        resetBack();
    }

    public void callSystemBack() {
        // 返回键直接在主线程交给本界面处理，不再从其他线程注入按键
        runOnUiThread(new Runnable() {
            public void run() {
                // A DOWN and then an UP event are both needed: the platform's back handling runs
                // onBackPressed only when the UP of a tracked DOWN arrives.
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
    }

    public UMSocialService getLoginControl() {
        // Switches onActivityResult to the global SocializeConfig before the caller starts a
        // third-party sign-in.
        isShare = false;
        return mControllerLogin;
    }

    private void configLoginConrol() {
        // Startup registration with empty title, content and link.
        configPlatforms("", "", "");
    }

    @Override
    public void setJumpFragmetnId(int fragmentid) {
        // The path fragments use to navigate. A main-page id resets history the same way a menu
        // tap does, apart from the fragment clean-up in onMenuClick.
        setFragmentShow(fragmentid);
    }

    /**
     * 设置友盟的平台
     *
     * @param title
     * @param content
     * @param url
     */
    private void configPlatforms(String title, String content, String url) {
        // The launcher icon is the share image on every platform. Registration order: Sina, QQ and
        // QZone, WeChat, then SMS.
        UMImage localImage = new UMImage(this, R.drawable.ic_launcher);//本地资源图片
        addSinaPlatform(title, content, url, localImage);//添加新浪微博平台
        addQQQZonePlatform(title, content, url, localImage);//添加QQ和QQ空间平台
        addWXPlatform(title, content, url, localImage);//添加微信平台
        addSMSPlatform(title, content, url, localImage);//添加短信平台
        //设置分享内容
        mControllerShare.setShareContent(title);
        mControllerShare.setShareImage(localImage);
    }

    /**
     * 添加新浪平台
     */
    private void addSinaPlatform(String title, String content, String url, UMImage localImage) {
        // 添加新浪SSO授权
        mControllerShare.getConfig().setSsoHandler(new SinaSsoHandler());
        // 设置新浪微博的应用的回调地址
        mControllerShare
                .getConfig()
                .setSinaCallbackUrl(
                        "http://sns.whalecloud.com/sina2/callback");
    }

    /**
     * 添加短信平台
     */
    private void addSMSPlatform(String title, String content, String url, UMImage localImage) {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        // The SMS text joins the three arguments, e.g. title A, content B and link U give
        // "A-----B----详情见U". Empty arguments still leave the separators.
        SmsShareContent smsContent = new SmsShareContent();
        smsContent.setShareContent(title + "-----" + content + "----详情见" + url);
        mControllerShare.setShareMedia(smsContent);
        smsHandler.addToSocialSDK();
    }

    /**
     * 添加微信平台
     */
    private void addWXPlatform(String title, String content, String url, UMImage localImage) {
        // App id and secret come from string resources; the same pair is used for both WeChat
        // handlers below.
        String appId = getString(R.string.UM_WeiXin_APPID);
        String appSecret = getString(R.string.UM_WeiXin_APPKEY);
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        // Token refresh is switched off for this handler.
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        // 设置微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareMedia(localImage);
        mControllerShare.setShareMedia(weixinContent);
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        // The moments handler is a second UMWXHandler with the same credentials, flagged with
        // setToCircle.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 添加QQ空间和QQ平台
     */
    private void addQQQZonePlatform(String title, String content, String url, UMImage localImage) {
        // One QQ app id and key are shared by the QQ and QZone handlers.
        String appId = getString(R.string.UM_QQ_APPID);
        String appKey = getString(R.string.UM_QQ_APPKEY);
        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        QQShareContent qqContent = new QQShareContent();
        qqContent.setShareContent(content);
        qqContent.setTitle(title);
        qqContent.setTargetUrl(url);
        qqContent.setShareMedia(localImage);
        // Each handler is added to the SDK and its content set on the share controller, in the
        // same way for QQ and then QZone.
        qqSsoHandler.addToSocialSDK();
        mControllerShare.setShareMedia(qqContent);

        //添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        QZoneShareContent qZoneContent = new QZoneShareContent();
        qZoneContent.setShareContent(content);
        qZoneContent.setTitle(title);
        qZoneContent.setTargetUrl(url);
        qZoneContent.setShareMedia(localImage);
        qZoneSsoHandler.addToSocialSDK();
        mControllerShare.setShareMedia(qZoneContent);
    }

    /**
     * 第三方平台分享接入
     *
     * @return
     */
    public UMSocialService getShareControl(String title, String content, String url) {
        // Sets isShare so later SSO results go to the share controller. It then registers every
        // platform again with this call's title, content and link, limits the share list to the
        // five platforms given, and returns the shared controller.
        isShare = true;
        configPlatforms(title, content, url);
        mControllerShare.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
        return mControllerShare;
    }


    public void payMethod(String type, int amount) {
        Log.d("DYL", type + "==" + amount);
        // The channel code and amount are sent to URL on a background thread by PaymentTask, which
        // opens the payment screen itself when a charge comes back.
        new PaymentTask().execute(new PaymentRequest(type, amount));
    }

    public void payMethod(String charge) {
        Log.d("DYL", "凭证" + charge);
        // A null charge shows the three-part error dialog, whose dismissal triggers a simulated
        // back press.
        if (charge == null) {
            showMsg("请求出错", "请检查URL", "URL无法获取charge");
        } else {
            // The start goes through handler message 1, so startActivityForResult runs on the main
            // thread whichever thread called this.
            Message mess = new Message();
            mess.what = 1;
            mess.obj = charge;
            handler.sendMessage(mess);
        }
    }

    public void payMethod2(String charge) {
        Log.d("DYL", "凭证" + charge);
        // Same null handling as payMethod(String), but the charge goes out as message 2 to the JD
        // payment activity.
        if (charge == null) {
            showMsg("请求出错", "请检查URL", "URL无法获取charge");
        } else {
            Message mess = new Message();
            mess.what = 2;
            mess.obj = charge;
            handler.sendMessage(mess);
        }
    }

    class JumpPayRunnabel implements Runnable {
        String charge = "";

        public JumpPayRunnabel(String charge) {
            this.charge = charge;
        }

        @Override
        public void run() {
            // Targets WXPayEntryActivity in this app's package, opened in a new task with the
            // charge extra and the shared payment request code.
            Log.d("DYL", "JumpPayRunnabel正式支付跳转");
            Intent intent = new Intent();
            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * Gson serializes these two fields by name, giving a body such as
     * {"channel":"wx","amount":100}.
     */
    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // Only the first request passed to execute is used.
            PaymentRequest paymentRequest = pr[0];
            String data = null;
            String json = new Gson().toJson(paymentRequest);
            try {
                // Any exception, including IOException from postJson, is printed and leaves data
                // null.
                data = postJson(URL, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String data) {
            // A null result shows the three-part error dialog, which also backs out of the current
            // screen when dismissed.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
            } else {
                Log.d("DYL", data);
                Intent intent = new Intent();
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                // The response body is passed on as the charge for WXPayEntryActivity in this
                // app's package; its result returns under REQUEST_CODE_PAYMENT.
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }

    }

    /**
     * Channel code strings of the kind passed as the type argument of payMethod(String, int).
     */
    public class PayType {
        public static final String CHANNEL_ALIPAY = "alipay";
        public static final String CHANNEL_BFB = "bfb";
        public static final String CHANNEL_WECHAT = "wx";
        public static final String CHANNEL_UPACP = "upacp";
        public static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
    }

    /**
     * A blocking call, so it must run off the main thread; PaymentTask.doInBackground calls it.
     * The body text is returned whatever the HTTP status, and network failures surface as
     * IOException.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public void showMsg(String title, String msg) {
        // Plain one-button dialog with no dismiss action.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    public void showMsg(String title, String msg1, String msg2) {
        // Joins the non-empty parts with line breaks, e.g. ("请求出错", "请检查URL", "URL无法获取charge")
        // gives three lines. A null or empty part is skipped along with its line break.
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing this dialog in any way triggers a simulated back press, so the failing
                // screen is left.
                callSystemBack();//回退
            }
        });
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DYL", requestCode + "=界面返回=" + resultCode);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    CommonUtil.UToastShort(context, "支付成功");
                    // The success dialog's button leads to page 24 through onItemClick.
                    showAlertSucces(true, "支付已成功!");
                } else if ("fail".equals(result)) {
                    showAlertSucces(false, "支付失败!");
                } else if ("cancel".equals(result)) {
                    showAlertSucces(false, "支付取消!");
                } else if ("invalid".equals(result)) {
                    showAlertSucces(false, "支付失败了!");
                }
            }
        }

        /*使用SSO授权必须添加如下代码 */
        if (isShare) {
            UMSsoHandler ssoHandler = mControllerShare.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else {
            UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                Log.d("DYL", "第三方登录返回" + requestCode + "==" + resultCode + "==" + data);
            }
        }
    }

    /**
     * 支付成功和失败的提示
     *
     * @param isSuccess
     * @param mess
     */
    public void showAlertSucces(boolean isSuccess, String mess) {
        // Each success call replaces alertSuccess, so only the latest success dialog matches in
        // onItemClick. The failure dialog's button does nothing.
        if (isSuccess) {
            alertSuccess = new AlertView("恭喜", mess, null, new String[]{"前往查看"}, null, this, AlertView.Style.Alert, this);
            alertSuccess.show();
        } else {
            alertFail = new AlertView("抱歉", mess, null, new String[]{"确定"}, null, this, AlertView.Style.Alert, this);
            alertFail.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, so currentFragmetn and fragmentIdList start over if the activity
        // is recreated.
        super.onSaveInstanceState(outState);
    }

    private void getMenuList() {
        // Five entries in menu index order, which getMainFragmetnFlag relies on: 3 is the cart and
        // 4 the personal page. Drawable resource ids are stored as decimal strings.
        list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("txt", "首页");
        hashMap.put("imgUnSelect", R.drawable.menu_home_unselect + "");
        hashMap.put("imgSelect", R.drawable.menu_home_select + "");
        list.add(hashMap);
        HashMap<String, String> hashMap1 = new HashMap<String, String>();
        hashMap1.put("txt", "所有商品");
        hashMap1.put("imgUnSelect", R.drawable.menu_allgoods_unselect + "");
        hashMap1.put("imgSelect", R.drawable.menu_allgoods_select + "");
        list.add(hashMap1);
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put("txt", "最新销售");
        hashMap2.put("imgUnSelect", R.drawable.menu_newseller_unselect + "");
        hashMap2.put("imgSelect", R.drawable.menu_newseller_select + "");
        list.add(hashMap2);
        HashMap<String, String> hashMap3 = new HashMap<String, String>();
        hashMap3.put("txt", "购物车");
        hashMap3.put("imgUnSelect", R.drawable.menu_cart_unselect + "");
        hashMap3.put("imgSelect", R.drawable.menu_cart_select + "");
        list.add(hashMap3);
        HashMap<String, String> hashMap4 = new HashMap<String, String>();
        hashMap4.put("txt", "我的1元购");
        hashMap4.put("imgUnSelect", R.drawable.menu_my_unselect + "");
        hashMap4.put("imgSelect", R.drawable.menu_my_select + "");
        list.add(hashMap4);
    }
}
