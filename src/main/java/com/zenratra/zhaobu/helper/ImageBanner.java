/*
 * Drives an auto-scrolling image banner. setImages fills the gallery adapter from non-empty URLs,
 * builds one page indicator per image, and starts or stops the scroll loop. AutoScrollTask, posted
 * on the activity's handler, advances the gallery each interval. IndicatorSyncListener marks the
 * dot matching the selected position, and GalleryItemClickListener opens the image viewer. The
 * fields paused, imageCount, indicatorViews and scrollTask are shared state read by those helpers,
 * and the placeholder image is shown only when no URL was accepted.
 */
package com.zenratra.zhaobu.helper;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.ImageGalleryAdapter;
import com.zenratra.zhaobu.adapter.bean.ImageGalleryAdapterBean;
import com.zenratra.zhaobu.widget.GuideGallery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageBanner {
    /**
     * Delay between auto-scroll steps, in milliseconds. It is read on every repost, so a change
     * takes effect at the next tick.
     */
    public int intervalMillis = 3000;
    /**
     * Indicator ImageViews in image order, indexed by IndicatorSyncListener with position modulo
     * imageCount.
     */
    final List indicatorViews = new ArrayList();
    private final AdapterView.OnItemSelectedListener selectedListener = new IndicatorSyncListener(this);
    private final AdapterView.OnItemClickListener clickListener = new GalleryItemClickListener(this);
    AbstractBaseActivity activity;
    public int bannerHeight;
    public GuideGallery gallery;
    public ImageGalleryAdapter galleryAdapter;
    public ImageView galleryImage;
    Handler handler;
    /**
     * When true, AutoScrollTask skips moving the gallery but keeps rescheduling itself.
     */
    public boolean paused = false;
    public View rootView;
    public final Runnable scrollTask = new AutoScrollTask(this);
    public int screenWidth;
    /**
     * Count of non-empty URLs accepted by the last setImages. It drives the indicators, the start
     * position and AutoScrollTask's one-image guard.
     */
    int imageCount = 0;
    private ViewGroup indicatorGroup;

    public ImageBanner(AbstractBaseActivity abstractBaseActivity, View rootView) {
        this.activity = abstractBaseActivity;
        this.handler = this.activity.handler;
        this.rootView = rootView;
        this.screenWidth = abstractBaseActivity.getResources().getDisplayMetrics().widthPixels;
        // Keeps a 750:405 width-to-height ratio. For example, a 1080-pixel-wide screen gives
        // 1080/750*405 = 583.2, which is truncated to 583.
        this.bannerHeight = (int) ((this.screenWidth / 750.0d) * 405.0d);
        this.indicatorGroup = (ViewGroup) rootView.findViewById(R.id.indicatorGroup);
        this.gallery = (GuideGallery) rootView.findViewById(R.id.gallery);
        this.galleryImage = (ImageView) rootView.findViewById(R.id.gallery_image);
        this.galleryAdapter = new ImageGalleryAdapter(abstractBaseActivity, this.gallery);
        this.gallery.setOnItemClickListener(this.clickListener);
        this.indicatorGroup.removeAllViews();
        ViewGroup.LayoutParams layoutParams = this.gallery.getLayoutParams();
        layoutParams.height = this.bannerHeight;
        this.gallery.setLayoutParams(layoutParams);
        if (this.galleryImage != null) {
            ViewGroup.LayoutParams imageLayoutParams = this.galleryImage.getLayoutParams();
            imageLayoutParams.height = this.bannerHeight;
            this.galleryImage.setLayoutParams(imageLayoutParams);
        }
    }

    public final void startAutoScroll() {
        // Removing first leaves at most one pending scroll callback, so repeated calls do not make
        // scrolling faster.
        this.handler.removeCallbacks(this.scrollTask);
        this.handler.postDelayed(this.scrollTask, this.intervalMillis);
    }

    public final void setImages(List urlList) {
        this.imageCount = 0;
        this.galleryAdapter.clear();
        if (urlList != null && urlList.size() > 0) {
            Iterator iterator = urlList.iterator();
            while (iterator.hasNext()) {
                String imageUrl = (String) iterator.next();
                if (StringUtils.isNotEmpty(imageUrl)) {
                    this.galleryAdapter.addItem(new ImageGalleryAdapterBean(imageUrl));
                    this.imageCount++;
                }
            }
        }
        // The root is made visible even when no URL was accepted; in that case the placeholder
        // image below is shown instead.
        this.rootView.setVisibility(View.VISIBLE);
        this.gallery.setAdapter(this.galleryAdapter);
        this.galleryAdapter.notifyDataSetChanged();
        this.indicatorGroup.removeAllViews();
        this.indicatorViews.clear();
        // Dots and the start offset are set only for two or more images. A single image gets no
        // dots and no selection listener.
        if (this.imageCount > 1) {
            for (int i = 0; i < this.imageCount; i++) {
                View indicator = this.activity.getLayoutInflater().inflate(R.layout.image_pager_indicator, null);
                ImageView indicatorImage = (ImageView) indicator.findViewById(R.id.image);
                // Every dot first gets the focused drawable, then dot 0 is switched to the plain
                // drawable. This matches how IndicatorSyncListener marks the current item.
                indicatorImage.setImageResource(R.drawable.reg_pager_indicator_focused);
                if (i == 0) {
                    indicatorImage.setImageResource(R.drawable.reg_pager_indicator);
                }
                this.indicatorViews.add(indicatorImage);
                this.indicatorGroup.addView(indicator);
            }
            // start far into the endless gallery, aligned to the first image
            int position = 1073741823 - (1073741823 % this.imageCount);
            // Subtracting the remainder makes the start a multiple of imageCount, so position %
            // imageCount is 0. With 3 images, 1073741823 % 3 = 0 and the start stays 1073741823;
            // with 4 images the remainder is 3, giving 1073741820.
            this.gallery.setSelection(position);
            this.gallery.setOnItemSelectedListener(this.selectedListener);
        }
        if (this.galleryImage != null) {
            int visibility;
            if (this.imageCount > 0) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            this.galleryImage.setVisibility(visibility);
        }
        // Scrolling starts for any non-empty list, including a single image, where AutoScrollTask
        // only reschedules without moving.
        if (this.imageCount > 0) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public final void stopAutoScroll() {
        this.handler.removeCallbacks(this.scrollTask);
    }
}
