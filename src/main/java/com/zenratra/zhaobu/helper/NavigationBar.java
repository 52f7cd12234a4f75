/*
 * Finds a navigation bar layout in an activity, or failing that in its parent chain, caches its
 * left, right and title views, and starts the left and right slots hidden. Callers then reveal a
 * back button or a right-hand text button on demand. Each show or hide call does nothing when the
 * bar lacks that slot. The back button finishes the parent activity rather than the one whose
 * views were searched.
 */
package com.zenratra.zhaobu.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratra.zhaobu.R;

public class NavigationBar {
    private Activity activity;
    /**
     * Activity that the back button finishes; the constructor falls back to activity when this is
     * null.
     */
    private Activity parentActivity;
    public ViewGroup navBar;
    public ViewGroup leftLayout;
    public TextView leftText;
    public ViewGroup rightLayout;
    public TextView rightText;
    public TextView titleText;
    public final View.OnClickListener backListener = new FinishOnClickListener(this);

    public Activity getActivity() {
        return parentActivity;
    }

    /**
     * initViews runs at once, so if the layout is not inflated yet the lookups find nothing, every
     * view field stays null and the show methods do nothing.
     */
    public NavigationBar(Activity activity, Activity parentActivity) {
        this.activity = activity;
        this.parentActivity = parentActivity;
        if (this.parentActivity == null) {
            this.parentActivity = this.activity;
        }

        initViews();
    }

    private final void initViews() {
        // Search order is include_nav then nav_layout in this activity, then the same two ids in
        // the parent, then only nav_layout in the grandparent.
        navBar = (ViewGroup) activity.findViewById(R.id.include_nav);
        if (navBar == null) {
            navBar = (ViewGroup) activity.findViewById(R.id.nav_layout);
        }

        if (navBar == null && activity.getParent() != null) {
            navBar = (ViewGroup) activity.getParent().findViewById(R.id.include_nav);
            if (navBar == null) {
                navBar = (ViewGroup) activity.getParent().findViewById(R.id.nav_layout);
            }

            if (navBar == null && activity.getParent().getParent() != null) {
                if (navBar == null) {
                    navBar = (ViewGroup) activity.getParent().getParent().findViewById(R.id.nav_layout);
                }
            }
        }
        // Each text view is assigned in the same step as its layout, and only when that layout
        // exists.
        if (navBar != null) {
            navBar.setVisibility(View.VISIBLE);
            if(navBar.findViewById(R.id.nav_left_layout) != null) {
                leftLayout = (ViewGroup) navBar.findViewById(R.id.nav_left_layout);
                leftText = (TextView) navBar.findViewById(R.id.nav_left_text);
            }

            if(navBar.findViewById(R.id.nav_right_layout) != null) {
                rightLayout = (ViewGroup) navBar.findViewById(R.id.nav_right_layout);
                rightText = (TextView) navBar.findViewById(R.id.nav_right_text);
            }

            if(navBar.findViewById(R.id.label_title) != null) {
                titleText = (TextView) navBar.findViewById(R.id.label_title);
            }

            if (rightText != null) { // 预先隐藏可能存在的内容
                rightText.setVisibility(View.INVISIBLE);
            }

            if (leftText != null) {
                leftText.setVisibility(View.INVISIBLE);
            }

            // INVISIBLE keeps each slot's space in the layout, unlike GONE.
            if (leftLayout != null) {
                leftLayout.setVisibility(View.INVISIBLE);
            }

            if (rightLayout != null) {
                rightLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the left slot with the standard back label and backListener.
     */
    public final void showBackButton() {
        if(leftLayout != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(R.string.text_back);
            leftText.setOnClickListener(backListener);
        }
    }

    /**
     * Hides the back button again, as initViews leaves it. Does nothing when the bar has no left
     * layout.
     */
    public final void hideBackButton() {
        if(leftLayout != null) {
            leftLayout.setVisibility(View.INVISIBLE);
            leftText.setVisibility(View.INVISIBLE);
            leftText.setOnClickListener(null);
        }
    }

    /**
     * Resolves the string through the searched activity and delegates to the String overload.
     */
    public final void showRightButton(final int resId, final View.OnClickListener listener) {
        showRightButton(this.activity.getString(resId), listener);
    }

    /**
     * Calling this again replaces the text and the listener; a null listener removes any earlier
     * one.
     */
    public final void showRightButton(final String text, final View.OnClickListener listener) {
        if(rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
            rightText.setOnClickListener(listener);
        }
    }
}
