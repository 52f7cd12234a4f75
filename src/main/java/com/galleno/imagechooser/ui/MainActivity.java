/*
 * Multi-select image picker. onCreate wires the grid and done button, then loads media-store paths
 * in the background through LoadImagesTask. Taps toggle paths in selected up to maxCount, and each
 * change redraws the grid and relabels the button. The adapter reads selected directly, so this
 * list is state shared between the two. Done saves the list through Util and returns it in tap
 * order.
 */
package com.galleno.imagechooser.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.galleno.imagechooser.utils.TaskUtil;
import com.galleno.imagechooser.utils.Util;
import com.zenratra.zhaobu.R;

import java.util.ArrayList;

/**
 * 多图选择界面: 列出设备上的图片, 最多勾选 "max_count" 张, 点击完成后以 "gallery_list"
 * (图片的绝对路径) 返回 RESULT_OK.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** 已勾选的图片路径, 按勾选顺序 */
    final ArrayList<String> selected = new ArrayList<String>();

    int maxCount;

    ImageGridAdapter adapter;

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagechooser_main);
        // Without the extra, only one image can be picked.
        maxCount = getIntent().getIntExtra("max_count", 1);

        adapter = new ImageGridAdapter(this);
        GridView grid = (GridView) findViewById(R.id.imagechooser_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        doneButton = (Button) findViewById(R.id.imagechooser_done);
        doneButton.setOnClickListener(this);
        // This is called before any image loads, so the button starts disabled and shows 0 of
        // maxCount.
        updateDoneButton();

        // The grid stays empty until the background query delivers its list.
        TaskUtil.execute(new LoadImagesTask(this));
    }

    /**
     * 查询媒体库中的图片路径, 最新的在前
     */
    ArrayList<String> queryImages() {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list, and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position);
        // A checked image can always be unchecked, even at the limit. A new pick beyond maxCount
        // is refused with a toast, and nothing is redrawn.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(this, getString(R.string.imagechooser_max_tip, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every visible row is redrawn, since getView reads each checkbox from selected.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(R.string.imagechooser_done, selected.size(), maxCount));
        doneButton.setEnabled(!selected.isEmpty());
    }

    /**
     * 完成: 返回已勾选的图片路径
     */
    @Override
    public void onClick(View v) {
        Util.saveSelectedImages(this, selected);
        Intent data = new Intent();
        // The extra carries the same list that was passed to saveSelectedImages, in tap order.
        data.putStringArrayListExtra("gallery_list", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
