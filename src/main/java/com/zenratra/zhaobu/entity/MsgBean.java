/*
 * Builds one message summary from JSON. The resource ID and unread count come from the top level,
 * and the remaining fields come from a nested msgContent object. Missing numbers become 0 and
 * missing strings become empty through optInt and optString.
 */
package com.zenratra.zhaobu.entity;

import org.json.JSONObject;

public class MsgBean {
    
    public int resourceId;
    public int unreadCount;
    
    public int bidSum;
    public int noticeSum;
    public String pic;
    public String createDT;
    public String title;
    
    public MsgBean(JSONObject jsonData) {
        this.resourceId = jsonData.optInt("resourceId");
        this.unreadCount = jsonData.optInt("unreadCount");
        
        // The following reads need msgContent to be present as a JSON object, since optJSONObject
        // gives null otherwise.
        JSONObject msgContentObj = jsonData.optJSONObject("msgContent");
        this.bidSum = msgContentObj.optInt("bidSum");
        this.noticeSum = msgContentObj.optInt("noticeSum");
        this.pic = msgContentObj.optString("pic");
        this.createDT = msgContentObj.optString("createDT");
        this.title = msgContentObj.optString("title");
    }

    @Override
    public String toString() {
        // unreadCount is left out of this text.
        return "MsgBean [resourceId=" + resourceId + ", bidSum=" + bidSum
                + ", noticeSum=" + noticeSum + ", pic=" + pic + ", createDT="
                + createDT + ", title=" + title + "]";
    }
    
}
