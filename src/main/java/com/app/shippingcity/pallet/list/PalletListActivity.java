/*
 * Hosts a two-tab screen in which a ViewPager switches between a fragment for ongoing pallets
 * (index 0) and one for history pallets (index 1). Tapping a tab label pages the pager to that
 * index. A page-change listener then slides the bottomLine indicator between two precomputed x
 * positions and swaps the tab text colours. initView measures the screen once to size the
 * indicator at a third of the width and centre it under either half.
 */
package com.app.shippingcity.pallet.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.list.adapter.MyFragmentPagerAdapter;
import com.app.shippingcity.list.fragment.HistoryPalletFagment;
import com.app.shippingcity.list.fragment.PalletingFragment;
import com.quavarel.R;

import java.util.ArrayList;

public class PalletListActivity extends BaseActivity{
    private TextView tv_historyBar;
    private ImageView bottomLine;
    private TextView tv_in_Bar;
    private ViewPager mPager;// 页卡内容
    /**
     * Its order fixes the page indices: the ongoing fragment is page 0 and the history fragment is
     * page 1, matching the indices given to the two MenuOnClickListeners.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private PalletingFragment mIngPalletFragment;
    private HistoryPalletFagment mHistoryPalletFagment;
    /**
     * Last selected page, used by onPageSelected to decide the direction of the slide.
     */
    private int currentIndex = 0;
    private int offset = 0;// 动画图片偏移量
    private int bottomLineWidth;// 动画图片宽度
    /**
     * x position of the indicator under the second tab; offset is its position under the first.
     */
    private int position_one;
    /**
     * Assigned after initView and read only inside the page-change callback when a tab changes.
     */
    private Resources res;// 获取颜色
    public static final int num = 2;// 当前页卡个数
    /**
     * Shared by every instance; -1 means not yet measured, so the display is queried only on the
     * first call.
     */
    private static int mScreenWidth = -1;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pallet_list_layout);
        initView();
        setListener();
        res = getResources();
    }

    private void setListener() {
        tv_in_Bar.setOnClickListener(new MenuOnClickListener(0));
        tv_historyBar.setOnClickListener(new MenuOnClickListener(1));
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "货盘列表", TITLEBAR_HIDE_VIEW);
        mPager = (ViewPager) findViewById(R.id.PalletViewPager);
        tv_historyBar = (TextView) findViewById(R.id.tv_historyBar);
        tv_in_Bar = (TextView) findViewById(R.id.tv_in_Bar);
        bottomLine = (ImageView) findViewById(R.id.bottomLine);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        android.view.ViewGroup.LayoutParams lp = bottomLine.getLayoutParams();
        // Indicator is a third of the screen wide; the offset below centres it within a
        // half-screen tab.
        lp.width = getWindowWidth(this)/3;
        bottomLine.setLayoutParams(lp);
        bottomLineWidth = bottomLine.getLayoutParams().width;
        // Example: on a 1080-pixel-wide screen the indicator is 360 wide, offset is (540 - 360) /
        // 2 = 90 and position_one is 90 + 540 = 630.
        offset = (screenW / 2 - bottomLineWidth) / 2;// 计算得动画偏移量
        int avg = (screenW / 2);
        position_one = offset+avg;
        // Slides from the second-tab position to the first; with fill-after the indicator rests
        // under the first tab, which is the page shown at start.
        TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
        animation.setFillAfter(true);// true:图片停在动画结束位置
        animation.setDuration(300);// 设置动画300毫秒
        bottomLine.startAnimation(animation);
        initViewPager();
    }
    /**
     * Returns the default display's width in pixels and caches it in mScreenWidth; later calls
     * return the cached value even if the display changes.
     */
    public static int getWindowWidth(Context context) {
        if (mScreenWidth <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
        }
        return mScreenWidth;
    }
    private void initViewPager() {
        mHistoryPalletFagment = new HistoryPalletFagment();
        mIngPalletFragment = new PalletingFragment();
        
        fragmentList.add(mIngPalletFragment);
        fragmentList.add(mHistoryPalletFagment);
       
        
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        
        mPager.setAdapter(fragmentPagerAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    // 点击事件
    public class MenuOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MenuOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    }
    
    // 页卡切换
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        // 活动页卡发生改变时的回调
        @Override
        public void onPageSelected(int arg0) {

            Animation animation = null;
            switch (arg0) {
            case 0:
                // The indicator moves and the colours swap only when the selection really changes
                // direction; currentIndex gives the starting side.
                if (currentIndex == 1) {
                    animation = new TranslateAnimation(position_one, offset, 0, 0);
                    // 改变底部滚条移动到相对应item地方的绘制
                    tv_in_Bar.setTextColor(res.getColor(R.color.light_yellow));
                    tv_historyBar.setTextColor(res.getColor(R.color.tab_color));
                }
                break;
            case 1:
                if (currentIndex == 0) {
                    animation = new TranslateAnimation(offset, position_one, 0, 0);
                    tv_historyBar.setTextColor(res.getColor(R.color.light_yellow));
                    tv_in_Bar.setTextColor(res.getColor(R.color.tab_color));
                }
                break;
            }

            // Stored before the animation starts so that the next selection compares against this
            // page.
            currentIndex = arg0;
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);// 设置动画300毫秒
            bottomLine.startAnimation(animation);
        }

        /**
         * 页卡滑动中ViewPager状态发生改变时的回调 0:什么都没做 1:开始滑动 2:滑动结束
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * 页卡滑动中的回调
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }
}
