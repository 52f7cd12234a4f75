/*
 * Opens LookImageActivity when a banner gallery item is tapped. The adapter's full URL array and
 * the tapped item's URL are passed as intent extras.
 */
package com.zenratra.zhaobu.helper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenratra.zhaobu.adapter.bean.ImageGalleryAdapterBean;
import com.zenratra.zhaobu.app.LookImageActivity;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
  final ImageBanner banner;
  
  GalleryItemClickListener(ImageBanner paramImageBanner) { this.banner = paramImageBanner; }
  
  public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {
    ImageGalleryAdapterBean localImageGalleryAdapterBean = (ImageGalleryAdapterBean)parent.getItemAtPosition(position);
    // A position whose item is null is ignored, so such a tap launches nothing.
    if (localImageGalleryAdapterBean != null) {
      Intent localIntent = new Intent( this.banner.activity, LookImageActivity.class);
      localIntent.putExtra("extra_imageUrlArray",  this.banner.galleryAdapter.getImageUrls());
      localIntent.putExtra("extra_imageUrl", localImageGalleryAdapterBean.mImageUrl);
       this.banner.activity.launchActivity(localIntent);
    }
  }
}
