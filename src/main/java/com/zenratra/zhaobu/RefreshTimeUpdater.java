package com.zenratra.zhaobu;

import com.zenratra.zhaobu.cache.DateUtils;

class RefreshTimeUpdater  implements Runnable{


    final AbstractListActivity activity;

    RefreshTimeUpdater(AbstractListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.listView.isShow = true;
        // A time of zero or less means there was no earlier update, so the label is cleared
        // instead of showing a date.
        if(activity.lastRefreshTime <= 0L){
            activity.listView.setLastUpdated("");
        }else{
            activity.listView.setLastUpdated(activity.getString(R.string.pull_to_refresh_update) + DateUtils.formatDateTime(activity.lastRefreshTime));
        }
    }

}
