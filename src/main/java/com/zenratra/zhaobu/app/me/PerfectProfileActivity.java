/*
 * Profile editing form for name, stall name, address, stall area and industries, prefilled from
 * the current user. The area fields and selectedIndustries are package-visible because the picker
 * listeners, SaveClickListener and SaveProfileCallback read and write them directly. The area
 * picker is built lazily and only once, with three linked wheels whose listeners cascade province
 * to city to district. Industries come back from IndustryCategoryActivity under request code 225.
 * SaveClickListener validates, saveProfile sends, and SaveProfileCallback stores the values and
 * finishes with RESULT_OK.
 */
package com.zenratra.zhaobu.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.cache.AnalyticsUtils;
import com.zenratra.zhaobu.dialog.ScrollPickerDialog;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.view.OnNumberSelectListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 完善资料 页面
 */
public class PerfectProfileActivity extends AbstractBaseActivity {
    /**
     * 摊位区域Cell
     */
    private View stallsAreaView;
    /**
     * 摊位隶属于一级行业Cell
     */
    private View stallsCategoryView;
    /**
     * 保存
     */
    private Button saveButton;
    /**
     * 姓名输入框
     */
    EditText userNameEdit;
    /**
     * 摊位名称输入框
     */
    EditText stallsNameEdit;
    /**
     * 摊位区域
     */
    TextView stallsAreaText;
    /**
     * 摊位详细地址输入框
     */
    EditText stallsAddressEdit;
    /**
     * 摊位隶属于一级行业
     */
    private TextView stallsCategoryText;
    /**
     * 所选区域
     */
    CityArea districtArea;
    /**
     * 所选市
     */
    CityArea cityArea;
    /**
     * 所选省（直辖市也当成省）
     */
    CityArea provinceArea;
    /**
     * 选择区域
     */
    ScrollPickerDialog areaPicker;
    /**
     * 所选的行业类型Id列表
     */
    final ArrayList<Integer> selectedIndustries = new ArrayList<>();

    /**
     * <p>
     * true表示完善资料界面完善所有内容
     * false表示完善资料界面只完善基本内容
     * </p>
     */
    boolean isPerfectAll = false;
    /**
     * 保存事件监听器
     */
    private final View.OnClickListener saveClickListener = new SaveClickListener(PerfectProfileActivity.this);
    /**
     * 摊位隶属于一级行业事件监听器
     */
    private final View.OnClickListener categoryClickListener = new IndustryClickListener(PerfectProfileActivity.this);

    /**
     * 摊位区域事件监听器
     */
    private final View.OnClickListener areaClickListener = new AreaClickListener(PerfectProfileActivity.this);


    /**
     * 向服务器提交修改的资料
     *
     * @param userNameStr    用户名
     * @param stallsNameStr  摊位名称
     * @param stallsAddrStr  摊位详细地址
     */
    final void saveProfile(String userNameStr, String stallsNameStr, String stallsAddrStr) {
        // The event is recorded before the request is sent, so it counts every save that passed
        // validation, not only successful ones.
        AnalyticsUtils.recordEvent(getHostActivity(), "v1_PerfectProfile", "v1_15416_\u5b8c\u5584\u4fe1\u606f\u7528\u6237");
        // SaveProfileCallback calls postHideLoading when the reply arrives.
        getMediaHelper().showMessage(R.string.text_saveing);
        // With no district chosen, which basic mode allows, the id sent is 0. A district with
        // areaID 1203, for example, sends 1203.
        int districtAreaId = districtArea != null ? districtArea.areaID : 0;
        // The same strings go to the callback, so what it stores locally matches what was sent
        // even if the fields are edited meanwhile.
        getAppService().saveProfile(userNameStr, selectedIndustries, stallsNameStr, stallsAddrStr, districtAreaId,
                new SaveProfileCallback(PerfectProfileActivity.this, userNameStr, stallsNameStr, stallsAddrStr));
    }

    /**
     * 显示摊位区域窗口
     */
    public void showAreaPicker() {
        // The wheels set the area fields as they turn; leaving without OK puts back these.
        final AreaCancelListener cancelListener = new AreaCancelListener(PerfectProfileActivity.this);
        // The wheels and their lists are built only on the first call. Later calls just attach a
        // new cancel listener and show the existing dialog.
        if (areaPicker == null) {
            areaPicker = new ScrollPickerDialog(PerfectProfileActivity.this);
            // Copied into a mutable list that ProvinceSelectListener reads by wheel index.
            final ArrayList<CityArea> provinceList = new ArrayList<>(CityAreaConstant.getFirstCityAreas());
            // cityList and districtList are single instances shared with the select listeners,
            // which clear and refill them in place, so they must not be reassigned.
            final ArrayList<CityArea> cityList = new ArrayList<>();
            final ArrayList<CityArea> districtList = new ArrayList<>();
            // Building the picker sets province, city and district to the first entry of each
            // level, until the picker is left without OK. An empty level leaves the fields below
            // it unchanged.
            if (!provinceList.isEmpty()) {
                /** 省（直辖市也当成省） */
                provinceArea = provinceList.get(0);
                cityList.addAll(CityAreaConstant.getCityAreas(provinceList.get(0).areaID));
            }
            if (!cityList.isEmpty()) {
                /** 市 */
                cityArea = cityList.get(0);
                districtList.addAll(CityAreaConstant.getCityAreas(cityList.get(0).areaID));
            }
            if (!districtList.isEmpty()) {
                /** 区域 */
                districtArea = districtList.get(0);
            }
            // Listeners are built bottom-up because each higher wheel's listener needs the one
            // below it to cascade its selection.
            final OnNumberSelectListener districtListener = new DistrictSelectListener(PerfectProfileActivity.this,
                    districtList);
            /* 城市选择listener */
            final OnNumberSelectListener cityListener = new CitySelectListener(PerfectProfileActivity.this, cityList,
                    districtList, districtListener);
            /* 省份选择listener */
            final OnNumberSelectListener provinceListener = new ProvinceSelectListener(PerfectProfileActivity.this,
                    provinceList, cityList, cityListener);
            // Each wheel starts at index 0, matching the first entries placed in the area fields
            // above.
            areaPicker.initFirstPicker(CityAreaConstant.getCityAreaNames(provinceList), 0, provinceListener);
            areaPicker.initSecondPicker(CityAreaConstant.getCityAreaNames(cityList), 0, cityListener);
            areaPicker.initThirdPicker(CityAreaConstant.getCityAreaNames(districtList), 0, districtListener);
            areaPicker.setOkListener(new AreaConfirmListener(PerfectProfileActivity.this));
        }
        // A new cancel listener is attached on every show, not only when the picker is first
        // built.
        areaPicker.setCancelListener(cancelListener);
        areaPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 225 with RESULT_OK changes the selection. A cancelled picker leaves
        // both the list and the label as they were.
        if (requestCode == 225) {
            if (resultCode == RESULT_OK) {
                final ArrayList<Integer> chooseIndustryIds = data
                        .getIntegerArrayListExtra("result_stringChoosedIndustry");
                // The list is cleared before adding, so a null or empty result leaves no
                // industries selected.
                selectedIndustries.clear();
                if (chooseIndustryIds != null && !chooseIndustryIds.isEmpty()) {
                    selectedIndustries.addAll(chooseIndustryIds);
                }
                // Sorted ascending, so ids 7, 2, 5 become 2, 5, 7, which SaveProfileCallback later
                // joins as "2, 5, 7".
                Collections.sort(selectedIndustries);
                stallsCategoryText.setText(IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(selectedIndustries));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_perfect_profile);
        super.onCreate(savedInstanceState);
        /**
         * 获取完善资料标志
         */
        isPerfectAll = getIntent().getBooleanExtra("extra_booleanPerfectAllInfo", false);

        /**
         *  选中的地区
         */
        districtArea = getCurrentUser().getAreaInfo();
        // Province and city are also taken from the saved user, so saving without opening the
        // picker passes the stored values back to setArea.
        cityArea = getCurrentUser().getParentAreaInfo();
        provinceArea = getCurrentUser().getParentParentAreaInfo();
        // The stored category ids seed selectedIndustries, which IndustryClickListener sends out
        // as the current selection.
        selectedIndustries.addAll(getCurrentUser().getCategoryIds());


        getNavigationBar().titleText.setText(R.string.text_perfect_profile);
        // With the back button hidden, a successful save closes the page through SaveFinishTask.
        getNavigationBar().hideBackButton();

        stallsAreaView = findViewById(R.id.cell_stalls_area);
        stallsCategoryView = findViewById(R.id.cell_stalls_category);
        userNameEdit = (EditText) findViewById(R.id.input_user_name);
        stallsNameEdit = (EditText) findViewById(R.id.input_stalls_name);
        stallsAreaText = (TextView) findViewById(R.id.text_stalls_area);
        stallsAddressEdit = (EditText) findViewById(R.id.input_stalls_address);
        stallsCategoryText = (TextView) findViewById(R.id.text_stalls_category);
        saveButton = (Button) findViewById(R.id.button_save);
        userNameEdit.setText(getCurrentUser().name);
        if (StringUtils.isNotEmpty(getCurrentUser().name)) {
            // Places the cursor at the end of names up to five characters, and after the fifth
            // character otherwise. A 3-character name gives 3, and an 8-character one gives 5.
            userNameEdit.setSelection(Math.min(5, getCurrentUser().name.length()));
        }
        stallsNameEdit.setText(getCurrentUser().storeTitle);
        stallsAreaText.setText(getCurrentUser().getAreaName());
        stallsAddressEdit.setText(getCurrentUser().storeAddress);
        stallsCategoryText.setText(IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(selectedIndustries));
        stallsCategoryText.setText(getCurrentUser().getCategoryNames());

        stallsAreaView.setOnClickListener(areaClickListener);
        stallsCategoryView.setOnClickListener(categoryClickListener);
        saveButton.setOnClickListener(saveClickListener);

        // The navigation bar's right button reuses saveClickListener and stands in for the in-form
        // save button.
        getNavigationBar().showRightButton(R.string.text_save, saveClickListener);
        saveButton.setVisibility(View.GONE); // 隐藏“保存”按钮
    }
}
