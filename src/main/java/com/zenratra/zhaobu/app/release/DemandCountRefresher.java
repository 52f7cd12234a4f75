/*
 * Copies unread and bid counters from the message manager's cached messages onto the matching rows
 * of the purchase list, then redraws the list; it runs on every resume of the release screen.
 */
package com.zenratra.zhaobu.app.release;

import android.util.SparseArray;

import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.entity.MsgBean;

import java.util.List;

class DemandCountRefresher implements Runnable {

    final ReleaseDemandActivity activity;

    DemandCountRefresher(ReleaseDemandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 合并采购会话未读消息数
        final SparseArray messages = activity.getMessageManager().getMessages();
        // The SparseArray is walked by index and read back by key, skipping null entries.
        for (int i = 0; i < messages.size(); i++) {
            MsgBean msgBean = (MsgBean) messages.get(messages.keyAt(i));
            if (msgBean != null) {
                for (DemandAdapterBean demand : (List<DemandAdapterBean>) activity.demandAdapter.getItems()) {
                    // A message matches a row when its resourceId equals the row's purchase id;
                    // every matching row is updated, not only the first.
                    if (msgBean.resourceId == demand.userPurchaseId) {
                        demand.bidSum = msgBean.bidSum;
                        demand.noticeSum = msgBean.noticeSum;
                        // The combined badge is the sum, e.g. 2 notices and 3 bids give 5.
                        demand.noticeAndBidSum = msgBean.noticeSum + msgBean.bidSum;
                        demand.unreadCount = msgBean.unreadCount;
                    }
                }
            }
        }

        activity.demandAdapter.notifyDataSetChanged();
    }
}
