/*
 * Lists coupon items in a grid, fetched page by page from a remote API, with search, tap-to-open
 * and a share dialog. request runs the HTTP call on a new thread and posts the raw response to
 * handler with a code. The code tells handler whether to append results, replace them after a new
 * search, or append the next page. decodeJson appends parsed items to dataList, which MyAdapter
 * renders directly, so every list change is followed by notifyDataSetChanged on the handler's
 * thread. Scrolling to the bottom requests page + 1 for lastSearch. Tapping an item opens its
 * coupon link through AlibcTrade.
 */
package com.braledex.shopping.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.braledex.shopping.R;
import com.braledex.shopping.util.MHttpConnect;
import com.braledex.shopping.widget.AutoLoadListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VouchersFragment extends Fragment implements View.OnClickListener {
    //APP下载地址
    private String shareUrl="http://www.shop.example";
    private View view;
    private GridView mGridView;
    private EditText search_et;//搜索框
    private ImageView clear;
    private TextView search;
    private LinearLayout topMenu;
    //分享的控件
    private ImageView share;
    private ImageView wx;
    private ImageView pyq;
    private MyAdapter myAdapte;
    private Dialog dialog;
    private ArrayList<HashMap<String,String>> dataList=new ArrayList<>();
    private AutoLoadListener autoLoadListener;//滑到底部自动加载
    /**
     * Last page number whose response was handled. Only handler changes it; request takes its own
     * page argument and does not read this field.
     */
    private int page=1;//搜索页码
    private String searchString;//搜索时的文本
    private String lastSearch;//列表所属的搜索词，加载下一页时沿用

    //淘宝客的基本功能
    //打开方式
    private AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);

    //淘客参数
    private AlibcTaokeParams alibcTaokeParams = null;
    //需要传递的参数
    private Map<String, String> exParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view, its listeners and the first request are set up only on the first call; later
        // calls return the cached view without reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vouchers, null);
            init(view);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = getStatusBarHeight();
                topMenu.setPadding(0, statusBarHeight, 0, 0);
            }
            return view;
        } else {
            return view;
        }
    }

    /**
     * Same status bar lookup as elsewhere: 0 when the platform dimension id is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void init(View view) {
        // The share dialog is built once here, and wx and pyq are looked up inside its content.
        // Outside touches do not close it; share dismisses it after sending.
        final View dom=View.inflate(getActivity(),R.layout.pop_myad,null);
        dialog=new Dialog(getActivity(),R.style.MyDialog);
        dialog.setContentView(dom);
        dialog.setCanceledOnTouchOutside(false);
        wx=(ImageView)dialog.findViewById(R.id.wx);
        pyq=(ImageView)dialog.findViewById(R.id.pyq);
        wx.setOnClickListener(this);
        pyq.setOnClickListener(this);
        share=(ImageView)view.findViewById(R.id.share);
        share.setOnClickListener(this);
        autoLoadListener=new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                // Asks for the page after the last handled one, for the same search. Two scroll
                // triggers before that response arrives would request the same page twice.
                request("taobao.tbk.dg.item.coupon.get",lastSearch,page+1,3);
            }
        });//滑到底部自动加载
        search= (TextView) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        topMenu = (LinearLayout) view.findViewById(R.id.topMenu);
        exParams = new HashMap<String, String>();
        exParams.put("isv_code", "1006");
        exParams.put("alibaba", "阿里巴巴");
        alibcTaokeParams = new AlibcTaokeParams("YOUR_PID", null, null);
        clear=(ImageView)view.findViewById(R.id.clean_iv);
        search_et = (EditText) view.findViewById(R.id.search_et);
        mGridView=(GridView)view.findViewById(R.id.gridView);
        myAdapte=new MyAdapter();
        mGridView.setAdapter(myAdapte);
        //下面一行代码取消gridview 边框
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        clear.setOnClickListener(this);
        mGridView.setOnScrollListener(autoLoadListener);
        // position indexes dataList directly, matching MyAdapter's rows.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUrl(dataList.get(position).get("coupon_click_url"));
            }
        });
        // Keeps searchString in step with the box. The clear icon is visible and clickable only
        // while the box holds at least one character.
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                searchString = s.toString();
                if (searchString.length() >= 1) {//搜索框内有值
                    clear.setVisibility(View.VISIBLE);
                    clear.setOnClickListener(VouchersFragment.this);
                } else {//搜索框没有值
                    clear.setVisibility(View.INVISIBLE);
                    clear.setOnClickListener(null);
                }
            }
        });
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down hides the keyboard and starts a fresh search with code 2.
                // lastSearch is copied so later page loads keep this query even if the box is
                // edited. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//搜索
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService (getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    lastSearch=searchString;
                    request("taobao.tbk.dg.item.coupon.get",searchString,1,2);
                }
                return false;
            }
        });
        // First load has no query and asks for page 1 with code 1, which appends without clearing.
        request("taobao.tbk.dg.item.coupon.get",null,1,1);
    }

    /**
     * Opens the link in native mode with the shared taoke and extra params. A failure is only
     * printed as message followed by code, and success does nothing.
     */
    public  void showUrl(String url) {
        AlibcTrade.show(getActivity(), new AlibcPage(url)
                , alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println(msg+code);
                // code: 错误码， msg: 错误信息
            }
        });
    }


    /**
     * what codes: 1 = first load; 2 = new search, which clears results and resets page; 3 = next
     * page, which is appended. init creates myAdapte, so a search works even when the first load
     * failed. A null result is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj!=null){
                switch (msg.what) {
                    case 1:
                        decodeJson(msg.obj.toString());
                        myAdapte.notifyDataSetChanged();
                        break;
                    case 2:
                        page=1;
                        dataList.clear();
                        decodeJson(msg.obj.toString());
                        myAdapte.notifyDataSetChanged();
                        break;
                    case 3:
                        // page rises only when a next-page response arrives. If that response is
                        // null, it is ignored, so the next scroll asks for the same page again.
                        page++;//加载下一页
                        decodeJson(msg.obj.toString());
                        myAdapte.notifyDataSetChanged();
                        break;
                }
            }
        }
    };
    /**
     * Items are read from tbk_dg_item_coupon_get_response.results.tbk_coupon, and each becomes a
     * map of six string fields. A missing object or field throws JSONException, which is caught
     * and printed. Items parsed before the failing one stay in dataList.
     */
    private void decodeJson(String jsonStr) {
        try {
            JSONArray goodsArray=new JSONObject(jsonStr).getJSONObject("tbk_dg_item_coupon_get_response").getJSONObject("results").getJSONArray("tbk_coupon");
            for(int i=0;i<goodsArray.length();i++){
                HashMap<String,String> map=new HashMap<>();
                JSONObject data=goodsArray.getJSONObject(i);
                map.put("coupon_click_url",data.getString("coupon_click_url"));
                map.put("coupon_info",data.getString("coupon_info"));
                map.put("zk_final_price",data.getString("zk_final_price"));
                map.put("pict_url",data.getString("pict_url"));
                map.put("title",data.getString("title"));
                map.put("item_url",data.getString("item_url"));
                dataList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parameters are built on the calling thread, and q is sent only for a non-empty search, so
     * null or "" loads unfiltered results. Each call starts its own thread, asks for 30 items per
     * page, and posts the response, possibly null, to handler with the given what code.
     */
    private void request(final String method, String search, final int page, final int what) {
        final HashMap<String, String> params = new HashMap<String, String>();
        if(search!=null&&search.length()>0){//搜索的内容
            params.put("q",search);
        }
        params.put("adzone_id","YOUR_ADZONE_ID");
        params.put("page_no",page+"");
        params.put("page_size","30");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resule = MHttpConnect.taobaoConnect("http://gw.api.taobao.com/router/rest", method, params, getActivity());
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = resule;
                handler.sendMessage(msg);
            }
        }).start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // setText("") fires afterTextChanged, which hides the clear icon and removes its
            // listener.
            case R.id.clean_iv://清空
                searchString = null;
                search_et.setText("");
                break;
            case R.id.search://根据搜索的内容进行搜索
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService (getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Same path as Enter in the search box: remember the query, then request page 1
                // with code 2 so handler clears the old results.
                lastSearch=searchString;
                request("taobao.tbk.dg.item.coupon.get",searchString,1,2);
                break;
            case R.id.share:
                dialog.show();
                break;
            case R.id.wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pyq:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    /**
     * Builds a web card from shareUrl with a fixed title, description and the share_img thumbnail,
     * sends it to the chosen platform, then closes the share dialog.
     */
    private void share(SHARE_MEDIA platform) {
        UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_img));
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("【省钱神器】—天券");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("网购达人的省钱利器!让你，买到超低价、买到更放心、安全、便捷、值得信赖的返利APP！现在下载APP,享受品牌超低抵扣特卖抢！更有网购超高返利等着你");//描述
        new ShareAction(getActivity()).setPlatform(platform).withMedia(web).share();
        dialog.dismiss();
    }

    /**
     * Renders dataList as it stands. Rows refresh only when handler calls notifyDataSetChanged
     * after changing the list.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated and its views looked up once; a recycled row gets them back
            // from its tag.
            if(convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_taobao,null);
                holder.goodsImage_iv=(ImageView)convertView.findViewById(R.id.goodsImage_iv);
                holder.coupon_tv=(TextView) convertView.findViewById(R.id.coupon_tv);
                holder.title_tv=(TextView) convertView.findViewById(R.id.title_tv);
                holder.mail_tv=(TextView) convertView.findViewById(R.id.mail_tv);
                holder.couponSign=(TextView) convertView.findViewById(R.id.couponSign_tv);
                holder.finalePrice_tv=(TextView) convertView.findViewById(R.id.finalePrice_tv);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            Glide.with(getActivity()).load(dataList.get(position).get("pict_url")).into(holder.goodsImage_iv);
            holder.title_tv.setText(dataList.get(position).get("title"));//标题
            //下面是处理优惠券的
            String str=dataList.get(position).get("coupon_info");//优惠劵
            // Takes the text between "减" and the last character. For example, "满20元减5元" has "减" at
            // index 4 and length 7, so substring(5, 6) gives "5". Without "减", indexOf returns -1
            // and the text is cut from 0 to length - 1.
            String coupon=str.substring(str.indexOf("减")+1,str.length()-1);
            holder.coupon_tv.setText(coupon+" 元券");
            // Final price is list price minus coupon in BigDecimal, so "29.90" minus "5" gives
            // 24.90 with no binary rounding.
            BigDecimal price=new BigDecimal(dataList.get(position).get("zk_final_price")).subtract(new BigDecimal(coupon));
            holder.finalePrice_tv.setText("到手价¥"+price.toString());
            return convertView;
        }
        /**
         * Caches one row's views so getView skips findViewById on reuse.
         */
        class Holder{
            ImageView goodsImage_iv;//商品列表图片
            TextView coupon_tv;//优惠券信息
            TextView title_tv;//商品标题
            TextView mail_tv;//邮费
            TextView couponSign;
            TextView finalePrice_tv;//到手价
        }
    }
}
