/*
 * First wheel of the area picker. Selecting a province sets provinceArea, refills the shared
 * cityList in place and re-initialises the city wheel. It then cascades to the first city, which
 * in turn selects that city's first district.
 */
package com.zenratra.zhaobu.app.me;

import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.view.OnNumberSelectListener;

import java.util.ArrayList;

class ProvinceSelectListener implements OnNumberSelectListener {
    final PerfectProfileActivity activity;
    private final ArrayList<CityArea> provinceList;
    private final ArrayList<CityArea> cityList;
    private final OnNumberSelectListener cityListener;

    ProvinceSelectListener(final PerfectProfileActivity activity, final ArrayList<CityArea> provinceList, ArrayList<CityArea> cityList,
                           OnNumberSelectListener cityListener) {
        this.activity = activity;
        this.provinceList = provinceList;
        this.cityList = cityList;
        this.cityListener = cityListener;
    }

    @Override
    public void onPickerScroll(int index, String name) {

    }

    @Override
    public void onPickerSelect(int index, String name) {
        // Throws IndexOutOfBoundsException if index falls outside provinceList.
        activity.provinceArea = provinceList.get(index);
        if (activity.provinceArea != null) {
            cityList.clear();
            cityList.addAll(CityAreaConstant.getCityAreas(activity.provinceArea.areaID));
            activity.areaPicker.initSecondPicker(CityAreaConstant.getCityAreaNames(cityList), 0, cityListener);
            // A province with no cities leaves cityArea and districtArea holding their previous
            // values, while the city wheel is re-initialised with no names.
            if (!cityList.isEmpty()) {
                cityListener.onPickerSelect(0, cityList.get(0).areaName); // 联动选中第一行
            }
        }
    }
}
