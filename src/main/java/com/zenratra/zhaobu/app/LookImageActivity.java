/*
 * Shows one or more images full screen in a swipeable pager, opened on the image whose URL came in
 * the intent. onCreate finishes early when no current URL is given. Otherwise it makes sure
 * imageUrls holds at least that URL, creates one image view per URL in imageViews, and gives both
 * lists to LookImagePagerAdapter, which loads each image when its page is built. The save button
 * uses the pager's current index into both imageViews and imageUrls, so the two lists must keep
 * the same length and order.
 */
package com.zenratra.zhaobu.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.widget.SuperImageView;

import java.util.ArrayList;

public class LookImageActivity extends AbstractBaseActivity {

    /** 当前显示的图片Url */
    private String imageUrl;
    /** 多图Urls */
    ArrayList imageUrls;
    ProgressBar loadingBar;
    ViewPager viewPager;
    ArrayList imageViews;

    private final View.OnClickListener saveListener = new LookImageSaveListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.look_image);
        super.onCreate(savedInstanceState);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imageUrl = getIntent().getStringExtra("extra_imageUrl");
        imageUrls = getIntent().getStringArrayListExtra("extra_imageUrlArray");
        // With no current URL the activity finishes, but the navigation bar setup at the end still
        // runs.
        if (StringUtils.isEmpty(imageUrl)) {
            finish();
        } else {
            if (imageUrls == null) {
                imageUrls = new ArrayList();
            }
            // A lone URL with no list becomes a one-item list, so the pager always has a page to
            // show.
            if(imageUrls.isEmpty() && StringUtils.isNotEmpty(imageUrl)) {
            	imageUrls.add(imageUrl);
            }
            //确定当前图片位置
            int index = 0;
            // If the URL appears more than once, the last match wins; if it isn't in the list, the
            // pager opens at page 0.
            for (int i = 0, il = imageUrls.size(); i < il; i++) {
                if (imageUrl.equals(imageUrls.get(i))) {
                    index = i;
                }
            }
            
            imageViews = new ArrayList(imageUrls.size());
            for (int i = 0, il = imageUrls.size(); i < il; i++) {
                SuperImageView imageView = new SuperImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(imageView);
            }
            // The adapter is attached only after imageViews is filled, because its getCount reads
            // that list's size.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
        }
        
		getNavigationBar().titleText.setText(R.string.text_look_image);
        getNavigationBar().showBackButton();
        getNavigationBar().showRightButton(R.string.text_save, saveListener);
    }

    @Override
    protected int getTransitionType() {
        return 1;
    }

    private PagerAdapter pagerAdapter = new LookImagePagerAdapter(this);
    
}
