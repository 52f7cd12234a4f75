/*
 * Back-button click listener that finishes NavigationBar.getActivity(), which is the parent
 * activity when one was given and otherwise the bar's own activity.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final NavigationBar owner;

    FinishOnClickListener(NavigationBar navigationBar) {
        owner = navigationBar;
    }

    @Override
    public void onClick(View v) {
        this.owner.getActivity().finish();
    }
}
