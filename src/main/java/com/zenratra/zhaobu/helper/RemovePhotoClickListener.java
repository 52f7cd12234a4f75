/*
 * Deletes the grid image whose index is stored as the tapped view's tag. It then refreshes the
 * grid, releases the removed bean and re-evaluates the add button.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;

import com.bellatro.android.util.NumberUtils;
import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;

class RemovePhotoClickListener implements View.OnClickListener {
  final ImagePickerView parent;
  
  RemovePhotoClickListener(ImagePickerView paramImagePickerView) { this.parent = paramImagePickerView; }
  
  public void onClick(View paramView) {
    // A tag that yields the default -1, or an index past the last image, fails the range check and
    // nothing is removed.
    int position = NumberUtils.getInt(paramView.getTag(), -1);
    if ((position >= 0) && (position < this.parent.adapter.getImageCount())) {
      GridImageAdapterBean localGridImageAdapterBean = (GridImageAdapterBean) this.parent.adapter.removeItem(position);
      this.parent.adapter.notifyDataSetChanged();
      localGridImageAdapterBean.release();
      // The add button is hidden only when exactly four images remain.
      this.parent.addButton.setVisibility(4 == this.parent.adapter.getImageCount() ? View.GONE : View.VISIBLE);
    }
  }
}
