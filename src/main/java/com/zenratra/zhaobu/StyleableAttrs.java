package com.zenratra.zhaobu;

/**
 * Constants (indexes into arrays of attributes to be retrieved through
 * TypedArray) that map to elements of the array "styleable" in attrs.xml.
 *
 */
public final class StyleableAttrs {

    /**
     * Each index constant below is a position in this array. For example, layout_verticalSpacing 2
     * is the third entry.
     */
    public static final int[] FlowLayout_LayoutParams = {
            2130771972,
            2130771973, 2130771974
    };

    public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;

    public static final int FlowLayout_LayoutParams_layout_newLine = 0;

    public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

    /**
     * The ten index constants below must follow this array's order. isEnable 9 is the last entry.
     */
    public static final int[] NumberPicker = {
            2130771975,
            2130771976, 2130771977,
            2130771978, 2130771979,
            2130771980, 2130771981,
            2130771982, 2130771983,
            2130771984
    };

    public static final int NumberPicker_isEnable = 9;

    public static final int NumberPicker_itemNumber = 5;

    public static final int NumberPicker_lineColor = 6;

    public static final int NumberPicker_maskHight = 7;

    public static final int NumberPicker_normalTextColor = 0;

    public static final int NumberPicker_normalTextSize = 1;

    public static final int NumberPicker_noEmpty = 8;

    public static final int NumberPicker_selecredTextColor = 2;

    public static final int NumberPicker_selecredTextSize = 3;

    public static final int NumberPicker_unitHight = 4;

    /**
     * TagView indexes 0 to 3 cover all four entries, and debugDraw 3 is the last.
     */
    public static final int[] TagView = {
            2130771968,
            2130771969, 2130771970,
            2130771971
    };

    public static final int TagView_debugDraw = 3;

    public static final int TagView_horizontalSpacing = 0;

    public static final int TagView_orientation = 2;

    public static final int TagView_verticalSpacing = 1;
}
