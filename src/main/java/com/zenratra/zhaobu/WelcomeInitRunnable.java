package com.zenratra.zhaobu;

import com.zenratra.zhaobu.entity.DeviceId;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;

    class WelcomeInitRunnable implements Runnable {

    final WelcomeActivity activity;

    WelcomeInitRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 清理缓存
        activity.clearCache();

        // 生成设备ID
        final DeviceId deviceId = DeviceId.getInstance(activity);
        // get is called only when the stored device ID is empty.
        if (deviceId.isEmpty()) {
            deviceId.get();
        }

        // 初始化原始城市区域数据
        CityAreaConstant.initRawCityArea(activity, true);

        // 初始化原始行业分类数据
        IndustryCategoryConstant.initRawIndustryCategory(activity, true);

        // MainActivity opens 1500 ms after this setup finishes.
        activity.handler.postDelayed(activity.openMainRunnable, 1500L);
    }
}
