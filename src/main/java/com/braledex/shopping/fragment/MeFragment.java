/*
 * Runs the account page: it shows the app version, a banner ad, the Taobao login state, and
 * buttons for orders, cart and logout. Login state lives in two places: the "userInfo" preferences
 * file, which SharedPreferencesUtil reads and writes, and the in-memory loginFlag. The order and
 * cart buttons go through show(), which opens a Baichuan page only when loginFlag is true and
 * starts login otherwise. A successful login writes the session fields to preferences and shows
 * the avatar and nickname; a confirmed logout clears the preferences and resets the header. The
 * root view is cached in a field, so init and the ad setup run only once per fragment instance.
 */
package com.braledex.shopping.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.CpuInfoManager;
import com.bumptech.glide.Glide;
import com.braledex.shopping.R;
import com.braledex.shopping.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    private final String Appsid = "YOUR_BAIDU_APPSID"; // 应用ID
    private final int channel = 11333; // 频道ID
    private TextView version;
    private RelativeLayout adLayout;
    /**
     * Ad placement id passed to the banner AdView in showAD.
     */
    private String adCode = "YOUR_AD_PLACE_ID";
    private ImageView head, logout;
    private TextView nick;
    private View view;
    private ImageView order;
    private ImageView shoppingCar;
    private WebView mWebView;
    private SharedPreferencesUtil spu;
    /**
     * Replaced by the preference map each time isLogin runs.
     */
    private HashMap userInfoMap = new HashMap();
    /**
     * Gates show(). Only a successful login callback sets it true; it turns false after a
     * successful logout, or when isLogin finds too few stored entries. A login saved in
     * preferences therefore does not set it on its own.
     */
    private boolean loginFlag = false;
    private AlertDialog dialog;

    //显示详情时选项
    private AlibcShowParams params = new AlibcShowParams(OpenType.H5, false);
    private AlibcTaokeParams tkparams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");//淘宝客参数
    /**
     * Filled in init and passed with every AlibcTrade.show call.
     */
    private Map<String, String> exParams = new HashMap<>();
    private TextView mVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only the first time, and later calls return the same cached view, so
        // listeners, the dialog and the ad are not set up twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, null);
            init(view);
            showAD();
            if (isLogin()) {
                showUserInfo(userInfoMap);
            }
        }
        return view;
    }

    private void init(View view) {
        // The confirmation dialog is built once; its positive button runs logout(), and its
        // negative button only closes it, as AlertDialog buttons dismiss by default.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("确定退出?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mVersion = (TextView) view.findViewById(R.id.version);
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            mVersion.setText("Ver." + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only logged and the version text keeps its
            // layout default.
            e.printStackTrace();
        }

        adLayout = (RelativeLayout) view.findViewById(R.id.adLayout);
        order = (ImageView) view.findViewById(R.id.order);
        order.setOnClickListener(this);
        logout = (ImageView) view.findViewById(R.id.logout);

        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");

        shoppingCar = (ImageView) view.findViewById(R.id.shoppingCar);
        shoppingCar.setOnClickListener(this);
        nick = (TextView) view.findViewById(R.id.nick);
        spu = new SharedPreferencesUtil(getActivity(), "userInfo");
        head = (ImageView) view.findViewById(R.id.head);
        head.setOnClickListener(this);

        // From Lollipop on, moves the logout button away from the top and right edges by the
        // status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logout.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(), getStatusBarHeight(), 0);
        }
    }

    /**
     * Counts the user as logged in when the stored map has more than one entry; a saved login
     * writes four keys, so 0 or 1 entries means logged out. This method only ever clears loginFlag
     * and never sets it.
     */
    private boolean isLogin() {
        userInfoMap = (HashMap) spu.getMap();
        boolean flag = true;
        if (userInfoMap.size() <= 1) {
            flag = false;
            //登录判断
            loginFlag = false;
        }
        return flag;
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //登录
    public void login() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(getActivity(), new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                //登录判断
                loginFlag = true;
                // loginFlag is set before the session is saved, so any show() call after this
                // point opens the page directly.
                saveAndShowUserInfo(AlibcLogin.getInstance().getSession());
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    //退出登录
    public void logout() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                //登录判断
                loginFlag = false;
                // Clearing every stored key makes the next isLogin call return false.
                spu.cleanAll();
                logoutShow();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Resets the header to its logged-out look; the logout button is hidden and its listener
     * removed, so it can't open the dialog.
     */
    private void logoutShow() {
        head.setImageResource(R.drawable.default_head);
        nick.setText("淘宝账号 一键登录");
        logout.setVisibility(View.GONE);
        logout.setOnClickListener(null);
    }

    /**
     * Expects "avatarUrl" and "nick" in the map; a missing key makes toString throw
     * NullPointerException, and isLogin's size check does not guarantee these two keys.
     */
    private void showUserInfo(Map map) {
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(this);
        Glide.with(getActivity()).load(map.get("avatarUrl").toString()).into(head);
        nick.setText(map.get("nick").toString());
    }

    /**
     * Writes the same four keys whose count isLogin relies on, then shows the avatar and nickname
     * straight from the session.
     */
    private void saveAndShowUserInfo(Session session) {
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(this);
        spu.write("avatarUrl", session.avatarUrl);
        spu.write("nick", session.nick);
        spu.write("openId", session.openId);
        spu.write("openSid", session.openSid);
        Glide.with(getActivity()).load(session.avatarUrl).into(head);
        nick.setText(session.nick);
    }

    private void showSelectedCpuWebPage() {
        CpuInfoManager.getCpuInfoUrl(getActivity(), Appsid, channel,
                new CpuInfoManager.UrlListener() {
                    @Override
                    public void onUrl(String url) {
                        // 忽略返回的url，固定打开频道页面
                        String urlactually = "https://cpu.baidu.com/block/app/YOUR_BAIDU_APPSID/11333";
                        handleWebViewLayout(urlactually);
                    }
                });
    }

    private void showAD() {
        // Sets the ad keywords on the global AdSettings before the view is created.
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView adView = new AdView(getActivity(), adCode);  // 填写广告id
        // 设置监听器
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdShow(JSONObject info) {
                // 广告已经渲染出来
            }

            @Override
            public void onAdReady(AdView adView) {
                // 资源已经缓存完毕，还没有渲染出来
            }

            @Override
            public void onAdFailed(String reason) {
                // 广告请求失败
            }

            @Override
            public void onAdClick(JSONObject info) {
                // 广告已经被点击
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdClose(JSONObject arg0) {
                // 关闭广告回调
            }
        });
        // 代码中去适配屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕大小
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        int winW = dm.widthPixels;
        int winH = dm.heightPixels;
        // Sizes the banner from the shorter screen side at a 7:3 ratio, with integer division: on
        // a 1080x1920 screen, width = 1080 and height = 1080 * 3 / 7 = 462.
        int width = Math.min(winW, winH);
        int height = width * 3 / 7;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The banner is pinned to the top of adLayout.
        adLayout.addView(adView, rllp);
    }

    private void handleWebViewLayout(String url) {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置webViewClient，防止页面点击时使用自带浏览器跳转
        mWebView.setWebViewClient(new WebViewClient() {
            //防止点开页面后跳转到第三方应用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    //打开百川页面，未登录时先登录
    private void show(AlibcBasePage alibcBasePage) {

        // When not logged in, only the login screen appears; the page that was asked for is not
        // opened afterwards, so the user has to tap again.
        if (!loginFlag) {
            login();
        } else {
            // 使用百川sdk提供的默认Activity打开页面
            AlibcTrade.show(getActivity(), alibcBasePage, params, tkparams, exParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                    // 交易成功回调
                }

                @Override
                public void onFailure(int code, String msg) {
                    // 失败回调
                    // code：错误码 msg：错误信息
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the order, head and shoppingCar listeners are set in init, and
        // the logout listener only while a user is shown.
        switch (v.getId()) {
            case R.id.order:
                //我的订单界面,此处示例采用全部订单，isContainOrderId = true
                AlibcMyOrdersPage ordersPage = new AlibcMyOrdersPage(0, true);
                show(ordersPage);
                break;
            case R.id.head:
                // Tapping the avatar always starts login, even when a user is already shown.
                login();
                break;
            case R.id.logout:
                // Logout only runs after the dialog's positive button is pressed.
                dialog.show();
                break;
            case R.id.shoppingCar:
                //进入购物车页面
                AlibcMyCartsPage page = new AlibcMyCartsPage();
                show(page);
                break;
            default:
                break;

        }
    }
}
