/*
 * Snapshots the activity's province, city and district when it is constructed and writes that
 * snapshot back on cancel, so areas picked while the dialog was open are dropped. It must
 * therefore be created as the picker opens, before any of the three fields change.
 */
package com.zenratra.zhaobu.app.me;

import android.content.DialogInterface;

import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;

/**
 * 取消选择区域 事件监听器: puts back the area that the screen showed when the picker opened.
 */
class AreaCancelListener implements DialogInterface.OnCancelListener {
    final PerfectProfileActivity activity;
    private final CityArea provinceArea;
    private final CityArea cityArea;
    private final CityArea districtArea;

    AreaCancelListener(PerfectProfileActivity activity) {
        this.activity = activity;
        this.provinceArea = activity.provinceArea;
        this.cityArea = activity.cityArea;
        this.districtArea = activity.districtArea;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.provinceArea = provinceArea;
        activity.cityArea = cityArea;
        activity.districtArea = districtArea;
    }
}
