/*
 * Saves the image on the pager's current page when the save button is tapped. It takes the bitmap
 * that LookImageLoadListener stored under tag_bitmap, so nothing happens until that page has
 * finished loading, or if the bitmap has been recycled. It first tries the system media store,
 * naming the image after the last path segment of its URL. If that gives no URI, it writes a JPEG
 * copy into a fixed folder under external storage and shows the saved path.
 */
package com.zenratra.zhaobu.app;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.widget.SuperImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

final class LookImageSaveListener implements View.OnClickListener {
    final LookImageActivity activity;

    LookImageSaveListener(LookImageActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        int currentItem = activity.viewPager.getCurrentItem();
        SuperImageView superImageView = (SuperImageView)activity.imageViews.get(currentItem);
        String imageUrl = (String) activity.imageUrls.get(currentItem);
        if (superImageView == null || superImageView.getTag(R.id.tag_bitmap) == null) {
            return ;
        }
        Bitmap bitmap = (Bitmap) superImageView.getTag(R.id.tag_bitmap);
        if (bitmap == null || bitmap.isRecycled()) {
            return ;
        }
        // For a URL ending in /pics/a.png the name is a.png; with no slash, lastIndexOf gives -1
        // and the whole URL is used.
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        // insertImage returns the new content URI as a string, or null when the insert fails,
        // which sends control to the fallback below.
        if (StringUtils.isNotEmpty(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,fileName, ""))) {
           Toast.makeText(activity, R.string.text_save_successful, Toast.LENGTH_SHORT).show();
        } else {
            // 相册保存失败时写入sd卡
            // The bytes are JPEG, so the file gets the .jpg extension in place of its own.
            String savePath = "/sampleco/images/" + (fileName.lastIndexOf(".") == -1?fileName:fileName.substring(0, fileName.lastIndexOf("."))) + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + savePath);
            // Creates the folder tree if needed; the write below reports failure through its
            // return value.
            file.getParentFile().mkdirs();
            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            // Encodes at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpegStream);
            if (IOUtils.writeFile(file, jpegStream.toByteArray())) {
                Toast.makeText(activity, "已保存至手机sd卡 ".concat(savePath) , Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.text_save_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
