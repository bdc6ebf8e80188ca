/*
 * Shows a pager of news channels whose tab set depends on a stored sex choice. On first use, a
 * popup asks the user to pick a sex. On later visits the saved choice builds the pages directly.
 * show fills one page fragment per channel and attaches MAdapter. The adapter and the tab strip
 * then read titles, URLs and the page count from the parallel arrays picked by sex.
 */
package com.braledex.shopping.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.braledex.shopping.R;
import com.braledex.shopping.util.PixUtil;
import com.braledex.shopping.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager pager;
    private RelativeLayout top;
    /**
     * One prebuilt page per channel: show fills this list and MAdapter.getItem reads it by
     * position, so it must be filled before the adapter is set.
     */
    private ArrayList<MyFragment> fragmentList=new ArrayList<>();
    private ImageView boy;
    private ImageView gril;
    private PopupWindow mPopupWindow;
    private SharedPreferencesUtil spu;
    /**
     * 1 selects the boy arrays and any other value, such as the stored 0, selects the girl arrays.
     * It must not change after show sets the adapter, because count, titles and URLs are all read
     * from it.
     */
    private int sex=1;
    /**
     * Titles and URLs are parallel by index: the boy arrays both have 10 entries and the girl
     * arrays both have 8. A shorter URL array would make getItem throw for the last tabs.
     */
    private String[] boy_channel_title={"热点","手机","汽车","科技","军事","体育","美女","游戏","推荐","健康"};//男性频道标题
    private String[] boy_channel_url={"https://cpu.baidu.com/1021/YOUR_APP_ID?scid=11340","https://cpu.baidu.com/1005/YOUR_APP_ID?scid=11339","https://cpu.baidu.com/1007/YOUR_APP_ID?scid=11353","https://cpu.baidu.com/1013/YOUR_APP_ID?scid=11352","https://cpu.baidu.com/1012/YOUR_APP_ID?scid=11351","https://cpu.baidu.com/1002/YOUR_APP_ID?scid=11350","https://cpu.baidu.com/1024/YOUR_APP_ID?scid=11349","https://cpu.baidu.com/1040/YOUR_APP_ID?scid=11348","https://cpu.baidu.com/1022/YOUR_APP_ID?scid=11341","https://cpu.baidu.com/1043/YOUR_APP_ID?scid=11338"};//男性频道链接
    private String[] girl_channel_url={"https://cpu.baidu.com/1022/YOUR_APP_ID?scid=11341","https://cpu.baidu.com/1021/YOUR_APP_ID?scid=11340","https://cpu.baidu.com/1005/YOUR_APP_ID?scid=11339","https://cpu.baidu.com/1043/YOUR_APP_ID?scid=11338","https://cpu.baidu.com/1035/YOUR_APP_ID?scid=11337","https://cpu.baidu.com/1009/YOUR_APP_ID?scid=11336","https://cpu.baidu.com/1034/YOUR_APP_ID?scid=11335","https://cpu.baidu.com/1042/YOUR_APP_ID?scid=11334"};//女性频道链接
    private String[] girl_channel_title={"推荐","热点","手机","健康","生活","时尚","女人","母婴"};//女性频道标题
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init happen only on the first call; later calls return the cached view, so
        // the popup and the pages are not built again.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_activities,null);
            init(view);
            return view;
        }else {
            return view;
        }
    }

    private void selectSex(){
        // A stored value other than "-1" is parsed with Integer.decode, so "1" gives 1 and "0"
        // gives 0, and the pages are built at once. "-1" means no choice yet, so the popup is
        // shown instead.
        String s=spu.get("sex");
        if(!s.equals("-1")){
            sex=Integer.decode(s);
            show();
        }else{
            mPopupWindow = new PopupWindow(getActivity());
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select_sex, null);
            boy= (ImageView) contentView.findViewById(R.id.boy);
            gril= (ImageView) contentView.findViewById(R.id.gril);
            boy.setOnClickListener(this);
            gril.setOnClickListener(this);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.setWidth(PixUtil.dip2px(getActivity(),250));
            mPopupWindow.setHeight(PixUtil.dip2px(getActivity(),250));
            // The popup is 250dp square and centred over R.id.parent. It is shown once the view is
            // attached, as it needs the window's token. The pages stay empty until onClick calls show().
            view.post(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAtLocation((View) view.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
                }
            });
        }
    }
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if no such id exists the
        // result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    private void init(View view){
        spu=new SharedPreferencesUtil(getActivity(),"userInfo");
        pager= (ViewPager) view.findViewById(R.id.viewPager);
        top= (RelativeLayout) view.findViewById(R.id.top);
        // From Lollipop on, the top bar is padded down by the status bar height.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            top.setPadding(0,getStatusBarHeight(),0,0);
        }
        selectSex();
    }
    private void show(){//展示新闻的界面
        int num;
        if(sex==1){
            num=boy_channel_title.length;
        }else
        {
            num=girl_channel_title.length;
        }
        // One fragment per tab: 10 when sex is 1, otherwise 8.
        for(int i=0;i<num;i++){
            fragmentList.add(new MyFragment());
        }
        // Keeps up to six pages on each side of the current one alive, so nearby channels are not
        // rebuilt on every swipe.
        pager.setOffscreenPageLimit(6);
        pager.setAdapter(new MAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        // Fully transparent white, so no divider shows between tabs.
        tabs.setDividerColor(Color.parseColor("#00ffffff"));
        tabs.setTabPaddingLeftRight(20);
        tabs.setUnderlineHeight(0);
        tabs.setIndicatorColor(Color.parseColor("#ffffff"));
        tabs.setIndicatorHeight(PixUtil.dip2px(getActivity(),5));
        tabs.setTextColor(Color.parseColor("#ffffff"));
        tabs.setPadding(0,0,0,0);
        tabs.setTextSize(PixUtil.sp2px(getActivity(),16));
        // Must follow setAdapter, because the strip builds its tabs from the pager's adapter and
        // getPageTitle.
        tabs.setViewPager(pager);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.boy:
                sex=1;
                // Saving "1" or "0" makes later selectSex calls skip the popup. The popup is
                // dismissed before show builds the pages.
                spu.write("sex","1");
                mPopupWindow.dismiss();
                show();
                break;
            case R.id.gril:
                sex=0;
                spu.write("sex","0");
                mPopupWindow.dismiss();
                show();
                break;
        }
    }

    class MAdapter extends FragmentPagerAdapter {

        public MAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {//加载fragment
            String url;
            if(sex==1){
                url=boy_channel_url[position];
            }else {
                url=girl_channel_url[position];
            }
            MyFragment myFragment = fragmentList.get(position);
            myFragment.setArgument(url);
            return myFragment;
        }

        @Override
        public int getCount() {//设置item数量
            return sex==1?boy_channel_title.length:girl_channel_title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sex==1?boy_channel_title[position]:girl_channel_title[position];
        }
    }
}
