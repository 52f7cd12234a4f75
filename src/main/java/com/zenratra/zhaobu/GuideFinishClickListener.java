/*
 * Click handler for the guide's start button: it opens MainActivity, then finishes the guide so
 * that back does not return to it.
 */
package com.zenratra.zhaobu;

import android.content.Intent;
import android.view.View;

/**
 * 引导完成按钮
 *
 */
class GuideFinishClickListener implements View.OnClickListener {

    final WelcomeGuideActivity guideActivity;

    GuideFinishClickListener(final WelcomeGuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onClick(android.view.View v) {
        //跳转到首页
        Intent intent = new Intent(guideActivity, MainActivity.class);
        guideActivity.startActivity(intent);

        //结束掉自己
        guideActivity.finish();
    }
}
