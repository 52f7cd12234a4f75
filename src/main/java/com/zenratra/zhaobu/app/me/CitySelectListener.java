/*
 * Second wheel of the area picker. Selecting a city sets cityArea, refills the district wheel and
 * cascades to its first district. It shares districtList with DistrictSelectListener, so that list
 * is cleared and refilled in place rather than replaced.
 */
package com.zenratra.zhaobu.app.me;

import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.view.OnNumberSelectListener;

import java.util.ArrayList;

class CitySelectListener implements OnNumberSelectListener {
    final PerfectProfileActivity activity;
    private final ArrayList<CityArea> cityList;
    private final ArrayList<CityArea> districtList;
    private final OnNumberSelectListener districtListener;

    CitySelectListener(PerfectProfileActivity activity, ArrayList<CityArea> cityList, ArrayList<CityArea> districtList,
                       OnNumberSelectListener districtListener) {
        this.activity = activity;
        this.cityList = cityList;
        this.districtList = districtList;
        this.districtListener = districtListener;
    }

    @Override
    public void onPickerScroll(int index, String name) {

    }

    @Override
    public void onPickerSelect(int index, String name) {
        // Throws IndexOutOfBoundsException if index is outside cityList, which
        // ProvinceSelectListener refills in place whenever the province changes.
        activity.cityArea = cityList.get(index);
        if (activity.cityArea != null) {
            districtList.clear();
            districtList.addAll(CityAreaConstant.getCityAreas(activity.cityArea.areaID));
            activity.areaPicker.initThirdPicker(CityAreaConstant.getCityAreaNames(districtList), 0, districtListener);
            // With no districts under the chosen city, districtArea keeps whatever it held before,
            // which may belong to a different city.
            if (!districtList.isEmpty()) {
                districtListener.onPickerSelect(0, districtList.get(0).areaName); // 联动选中第一行
            }
        }
    }
}
