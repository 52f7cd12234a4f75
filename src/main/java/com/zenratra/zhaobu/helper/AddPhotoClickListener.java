/*
 * Opens a chooser between capturing a photo and picking from the gallery when the add-photo
 * control is tapped. If the picker's adapter already holds four images, a toast is shown instead.
 * The chosen item is handled by PhotoSourceDialogListener.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;

import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.dialog.SimpleItemsDialog;

class AddPhotoClickListener implements View.OnClickListener {
  final ImagePickerView parent;
  
  AddPhotoClickListener(ImagePickerView paramImagePickerView) { this.parent = paramImagePickerView; }
  
  void showPhotoSourceDialog() {
    // Item order matters: PhotoSourceDialogListener treats index 0 as capture and index 1 as
    // gallery.
    String[] items = { this.parent.getString(R.string.text_capture_photo), this.parent.getString(R.string.text_take_photo_from_gallery) };
    new SimpleItemsDialog(this.parent.activity).setItems(items, new PhotoSourceDialogListener(this)).show();
  }
  
  public void onClick(View paramView) {
    if (this.parent.adapter.getImageCount() >= 4) {
      this.parent.getHelper().showToastRes(R.string.text_tips_can_not_add_picture);
      return;
    }
    showPhotoSourceDialog();
  }
}
