/*
 * Third wheel of the area picker. Selecting a row stores the matching entry of the shared
 * districtList in districtArea, and scrolling alone changes nothing.
 */
package com.zenratra.zhaobu.app.me;

import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.view.OnNumberSelectListener;

import java.util.ArrayList;

class DistrictSelectListener implements OnNumberSelectListener {
    final PerfectProfileActivity activity;
    private final ArrayList<CityArea> districtList;

    DistrictSelectListener(final PerfectProfileActivity activity, final ArrayList<CityArea> districtList) {
        this.activity = activity;
        this.districtList = districtList;
    }

    @Override
    public void onPickerScroll(int index, String name) {

    }

    @Override
    public void onPickerSelect(int index, String name) {
        // The index lines up with the wheel only because CitySelectListener refills this same list
        // before re-initialising the third picker.
        activity.districtArea = districtList.get(index);
    }
}
