/*
 * Guide screen that builds one image page per guideImages entry and shows the pages in a ViewPager
 * through GuidePagerAdapter. GuidePageChangeListener reveals the start button only on the last
 * page. The adapter and listeners read pageViews, guideImages, startButton and onLastPage
 * directly, so pageViews and startButton must be filled in onCreate before the adapter is set.
 */
package com.zenratra.zhaobu;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页，使用ViewPager展示引导图片
 */
public class WelcomeGuideActivity extends AbstractBaseActivity {
    private ViewPager viewPager;
    Button startButton;
    /**
     * Filled in onCreate before the adapter is attached; GuidePagerAdapter takes its count and
     * items from here.
     */
    final List pageViews = new ArrayList();  //存放要滑动的内容组件
    /**
     * Set by GuidePageChangeListener on each page selection.
     */
    boolean onLastPage = false;
    // 展示的引导图片
    final int[] guideImages = {R.drawable.ic_zhaobu_launcher, R.drawable.ic_zhaobu_launcher, R.drawable.ic_zhaobu_launcher};
    // 按钮点击监听器
    private android.view.View.OnClickListener startClickListener = new GuideFinishClickListener(this);

    // ViewPager适配器
    private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

    // 页面改变监听
    private ViewPager.OnPageChangeListener pageChangeListener = new GuidePageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.welcome_guide);
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        startButton = (Button) findViewById(R.id.button);
        // Hidden at the start; GuidePageChangeListener shows it when the last page is selected.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(startClickListener);

        // 初始化引导图片列表
        LayoutInflater inflater = getLayoutInflater();
        View view = null;
        pageViews.clear();
        for (int i = 0; i < guideImages.length; i++) {
            // Inflated without a parent; the adapter adds each view to the pager when the pager
            // needs it.
            view = inflater.inflate(R.layout.viewpager_image, null);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(guideImages[i]);
            pageViews.add(view);
        }

        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is set after setCurrentItem(0), so it reports only later page changes.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

}
