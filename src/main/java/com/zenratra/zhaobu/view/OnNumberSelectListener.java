/*
 * onPickerScroll may fire many times in one gesture; onPickerSelect fires only once the wheel
 * rests.
 */
package com.zenratra.zhaobu.view;

/**
 * Listener of a ScrollerNumberPicker: the row at the centre while scrolling, and the row it stops
 * on.
 */
public interface OnNumberSelectListener {

    void onPickerScroll(int index, String name);

    void onPickerSelect(int index, String name);
}
