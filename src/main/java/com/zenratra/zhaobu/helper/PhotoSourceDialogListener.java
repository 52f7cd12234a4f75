/*
 * Handles the photo source choice using request code 200, the only slot that ImagePickerView's
 * result methods accept.
 */
package com.zenratra.zhaobu.helper;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
  final AddPhotoClickListener parent;
  
  PhotoSourceDialogListener(AddPhotoClickListener paramAddPhotoClickListener) { this.parent = paramAddPhotoClickListener; }
  
  public void onClick(DialogInterface paramDialogInterface, int which) {
    switch (which) {
      case 0:
        this.parent.parent.getHelper().takePhoto(200, 0, 0);
        break;
      case 1:
        // Gallery picks are limited to the free slots. For example, with one image already added,
        // the picker allows 4 - 1 = 3 more.
        this.parent.parent.getHelper().startImagePicker(200, 4 - this.parent.parent.adapter.getImageCount());
        break;
    }
  }
}
