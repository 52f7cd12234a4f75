/*
 * Click handler for the subcategory buttons built by IndustryCategoryActivity, toggling one button
 * between selected and unselected. The plain tag acts as the selection flag (SELECTED_TAG or
 * null), and the tag_data tag supplies the category ID, so both must have been set when the button
 * was built. The button's look and the add to or remove from the activity's selectedIds always
 * change together.
 */
package com.zenratra.zhaobu.app;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;

class IndustryCategoryItemListener implements View.OnClickListener {
    final IndustryCategoryActivity activity;

    IndustryCategoryItemListener(IndustryCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        TextView textView = (TextView)view;
        Object tagObject = textView.getTag();
        Integer categoryId = ((IndustryCategoryConstant.IndustryCategory)view.getTag(R.id.tag_data)).categoryID;
        if (IndustryCategoryActivity.SELECTED_TAG.equals(tagObject)) {
            textView.setTag(null);
            textView.setBackgroundResource(R.drawable.orange_corner_border_button_background);
			textView.setTextColor(activity.getResources().getColorStateList(R.drawable.orange_to_white_text_color_background));
            if(activity.selectedIds.contains(categoryId)){
            	// categoryId is an Integer object, so this calls remove(Object) and drops the ID
            	// by value, not by position.
            	activity.selectedIds.remove(categoryId);
            }
        } else {
            textView.setTag(IndustryCategoryActivity.SELECTED_TAG);
            textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_focus_background);
			textView.setTextColor(Color.WHITE);
			if(!activity.selectedIds.contains(categoryId)){
				activity.selectedIds.add(categoryId);
            }
        }
    }
}
