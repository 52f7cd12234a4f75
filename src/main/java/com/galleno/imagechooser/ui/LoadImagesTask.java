/*
 * Runs MainActivity.queryImages on a background thread, then on the UI thread passes the resulting
 * list to the activity's adapter. The adapter keeps that list itself without copying it.
 */
package com.galleno.imagechooser.ui;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 后台查询图片列表, 完成后交给界面的adapter
 */
class LoadImagesTask extends AsyncTask<Object, Void, ArrayList<String>> {

    private final MainActivity activity;

    LoadImagesTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<String> doInBackground(Object... params) {
        return activity.queryImages();
    }

    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        activity.adapter.setImages(paths);
    }
}
