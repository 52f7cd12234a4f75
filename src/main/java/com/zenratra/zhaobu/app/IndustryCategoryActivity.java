/*
 * Builds a screen where the user toggles industry subcategories on and off, starting from a list
 * of preselected IDs passed in the launching intent. onCreate copies those IDs into selectedIds,
 * then populateCategories adds one header item per top-level category followed by rows of up to
 * four subcategory buttons. Each button carries its category under the tag_data key and, when
 * selected, SELECTED_TAG as its plain tag. IndustryCategoryItemListener flips a button's look and
 * selectedIds together on click, and IndustryCategoryOkListener returns selectedIds as the result.
 * selectedIds must be filled before populateCategories runs, because the initial highlight is read
 * from it.
 */
package com.zenratra.zhaobu.app;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant.IndustryCategory;

import java.util.ArrayList;

public class IndustryCategoryActivity extends AbstractBaseActivity {
	private LinearLayout contentLayout;
	
	/**
	 * Marker stored as a button's plain tag to mean selected; the item listener compares against
	 * it with equals, which for a bare Object is reference identity.
	 */
	public static final Object SELECTED_TAG = new Object();
	/**
	 * Categories selected so far, as Integer IDs: filled from the intent in onCreate, changed by
	 * the item listener, and handed back as the result by the OK listener.
	 */
	final ArrayList selectedIds = new ArrayList();

	private final void populateCategories() {
		final LayoutInflater inflater = getLayoutInflater();
		final ArrayList<IndustryCategory> firstCategories = (ArrayList<IndustryCategory>) IndustryCategoryConstant.getFirstIndustryCategories();
        for (IndustryCategory firstCategory: firstCategories) {
            View item = inflater.inflate(R.layout.item_industry_category_1, null);
            ((TextView) item.findViewById(R.id.text)).setText(firstCategory.categoryName);
            contentLayout.addView(item);
            
            View rowView = null;
            ArrayList<IndustryCategory> subCategories = IndustryCategoryConstant.getIndustryCategories(firstCategory.categoryID);
            int index = 0;
            TextView contentView = null;
            // 每行放四个子分类
            for (IndustryCategory category : subCategories) {
                // Every fourth subcategory starts a new row. For example, 6 subcategories give
                // indexes 0 to 5, so a row is inflated at 0 and at 4, and the second row fills
                // only text_1 and text_2.
                if (index % 4 == 0) {
                    contentView = (TextView) (rowView = inflater.inflate(R.layout.item_industry_category_2, null)).findViewById(R.id.text_1);
                    TextView contentView2 = (TextView) rowView.findViewById(R.id.text_2);
                    TextView contentView3 = (TextView) rowView.findViewById(R.id.text_3);
                    TextView contentView4 = (TextView) rowView.findViewById(R.id.text_4);
                    // All four slots start invisible, which still takes up space, so a partly
                    // filled last row keeps its slots aligned; only the slots that get a category
                    // are made visible further down.
                    contentView.setVisibility(View.INVISIBLE);
                    contentView2.setVisibility(View.INVISIBLE);
                    contentView3.setVisibility(View.INVISIBLE);
                    contentView4.setVisibility(View.INVISIBLE);
                    
                    ColorStateList textColors = getResources().getColorStateList(R.drawable.orange_to_white_text_color_background);
                    
                    contentView.setBackgroundResource(R.drawable.orange_corner_border_button_background);
                    contentView.setTextColor(textColors);
                    contentView2.setBackgroundResource(R.drawable.orange_corner_border_button_background);
                    contentView2.setTextColor(textColors);
                    contentView3.setBackgroundResource(R.drawable.orange_corner_border_button_background);
                    contentView3.setTextColor(textColors);
                    contentView4.setBackgroundResource(R.drawable.orange_corner_border_button_background);
                    contentView4.setTextColor(textColors);
                    
                    contentLayout.addView(rowView);
                }
                // Indexes 1 to 3 reuse the row inflated at index 0, so rowView is never null here.
                if (index % 4 == 1) {
                    contentView = (TextView) rowView.findViewById(R.id.text_2);
                }
                if (index % 4 == 2) {
                    contentView = (TextView) rowView.findViewById(R.id.text_3);
                }
                if (index % 4 == 3) {
                    contentView = (TextView) rowView.findViewById(R.id.text_4);
                }
                
                // The initial highlight comes from selectedIds and matches the look the item
                // listener applies on click; SELECTED_TAG is what that listener checks to toggle
                // the button back.
                if(selectedIds.contains(category.categoryID)){
            		contentView.setTag(SELECTED_TAG);
            		contentView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_focus_background);
            		contentView.setTextColor(Color.WHITE);
            	} else {
                	contentView.setBackgroundResource(R.drawable.orange_corner_border_button_background);
                	contentView.setTextColor(getResources().getColorStateList(R.drawable.orange_to_white_text_color_background));
                }
                
                contentView.setVisibility(View.VISIBLE);
                // The keyed tag keeps the category apart from the plain tag, so the selection
                // marker and the category data don't overwrite each other.
                contentView.setTag(R.id.tag_data, category);
                contentView.setText(category.categoryName);
                contentView.setOnClickListener(itemClickListener);
                ++index;
            }
        }
	}
	
	private final View.OnClickListener confirmListener = new IndustryCategoryOkListener(this);

	private final View.OnClickListener itemClickListener = new IndustryCategoryItemListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.setContentView(R.layout.industry_category);
		super.onCreate(savedInstanceState);
		
		// The extra key is the contract with the caller; a missing or empty list leaves nothing
		// preselected.
		ArrayList selectedList = getIntent().getIntegerArrayListExtra("extra_stringChoosedIndustry");
		// Clearing first means selectedIds holds only the IDs from this launch.
		selectedIds.clear();
		if(selectedList != null && !selectedList.isEmpty()){
			selectedIds.addAll(selectedList);
		}
		
		this.contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		getNavigationBar().titleText.setText(R.string.text_title_industry_category);
        getNavigationBar().showBackButton();
        getNavigationBar().showRightButton(R.string.text_ok, confirmListener);
		// Runs last, because it needs contentLayout found and selectedIds filled.
		this.populateCategories();
	}
}
