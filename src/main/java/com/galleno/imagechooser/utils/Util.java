/*
 * Saves the selected image paths in ConfigUtil under C_SELECTED_IMAGES as one comma-separated
 * string, and reads that string back into a list.
 */
package com.galleno.imagechooser.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * <pre>
 * 帮助类 
 * </pre>
 */
public class Util {
    /**
     * 获取已经选择的文件列表
     */
    public static ArrayList<String> getSelectedImages(Context context) {
        ArrayList<String> images = new ArrayList<String>();
        String strImages = ConfigUtil.getInstance(context).get(ConfigUtil.C_SELECTED_IMAGES);
        if (!TextUtils.isEmpty(strImages)) {
            // String.split drops trailing empty pieces, so the comma that saveSelectedImages
            // writes after every path adds no entry. Any empty piece in the middle is skipped:
            // saving [a, "", b] writes "a,,b," and reads back as [a, b].
            for (String item : strImages.split(",")) {
                if (!TextUtils.isEmpty(item)) {
                    images.add(item);
                }
            }
        }
        return images;
    }

    /**
     * 保存已经选择的图片到配置文件
     */
    public static void saveSelectedImages(Context context, ArrayList<String> filepaths) {
        // A null list leaves the stored value as it was. An empty list stores an empty string,
        // which reads back as an empty list.
        if (filepaths != null) {
            StringBuffer sb = new StringBuffer("");
            for (String item : filepaths) {
                sb.append(item).append(",");
            }
            ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES, sb.toString());
        }
    }

}
