/*
 * Builds the beans straight from JSON and checks the values the list and detail screens read, with
 * no server or screen involved. The input mixes good values with missing keys, nulls, numbers
 * given as strings, non-http links and array entries that are not objects.
 */
package com.zenratra.zhaobu.adapter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list and detail screens read server items through these beans: only http links are kept,
 * missing keys and JSON nulls take their defaults, numbers may come as strings, and a new page of
 * purchases drops the items already shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterBeanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void purchaseKeepsHttpLinksAndDefaults() throws Exception {
        // The string userPurchaseId still parses to 12, and the non-http pic leaves picUrl empty.
        // The null purchaseDesc and the missing contactMobile both read as empty.
        PurchaseAdapterBean p = new PurchaseAdapterBean(app, new JSONObject("{\"userPurchaseId\":\"12\","
                + "\"pic\":\"r1-key\",\"voice\":\"http://h/v.amr\",\"purchaseDesc\":null,"
                + "\"pictures\":[{\"url\":\"r1-key\"},{\"url\":\" http://h/p.jpg \"},\"x\"],"
                + "\"categoryList\":[{\"categoryId\":0}],\"createDT\":\"2024-01-02 03:04:05\"}"));
        assertEquals(12, p.userPurchaseId);
        assertEquals("", p.picUrl);
        assertEquals("http://h/v.amr", p.voiceUrl);
        assertEquals("", p.purchaseDesc);
        assertEquals("", p.contactMobile);
        // Of the three pictures, only the trimmed http link is kept.
        assertEquals(Arrays.asList("http://h/p.jpg"), p.pictures);
        // Only the date part of createDT is kept for display.
        assertEquals("2024-01-02", p.mShowCreateYMDInfo);

        // no gallery: the http pic stands in; no category kept but an outer source: all fabrics
        p = new PurchaseAdapterBean(app, new JSONObject("{\"userPurchaseId\":13,\"pic\":\"http://h/a.jpg\",\"outerId\":5}"));
        assertEquals(Arrays.asList("http://h/a.jpg"), p.pictures);
        assertEquals("全部面料", p.mShowCategoryInfo);
        // Without createDT, the date text is empty.
        assertEquals("", p.mShowCreateYMDInfo);

        // the next page drops items already listed and repeats within itself
        List<PurchaseAdapterBean> shown = new ArrayList<>(PurchaseAdapterBean.fromJsonArray(app,
                new JSONArray("[{\"userPurchaseId\":12}]")));
        List<PurchaseAdapterBean> page = new ArrayList<>(PurchaseAdapterBean.fromJsonArray(app,
                new JSONArray("[{\"userPurchaseId\":12},{\"userPurchaseId\":14},{\"userPurchaseId\":14},1]")));
        // Only one item with id 14 is left: 12 is already shown, and the second 14 repeats it.
        PurchaseAdapterBean.removeDuplicates(shown, page);
        assertEquals(1, page.size());
        assertEquals(14, page.get(0).userPurchaseId);
    }

    @Test
    public void demandReadsItsBids() throws Exception {
        DemandAdapterBean d = new DemandAdapterBean(new JSONObject("{\"userPurchaseId\":7,\"bidSum\":2,\"noticeSum\":\"3\","
                + "\"updateDT\":\"2024-01-02 03:04:05\",\"userBidList\":[{\"userBidId\":9,\"price\":\"12.5\","
                + "\"pictures\":[{\"url\":\"http://h/b.jpg\"},{\"url\":\"k\"}]},1]}"));
        // bidSum 2 plus the string noticeSum 3 gives 5.
        assertEquals(5, d.noticeAndBidSum);
        assertTrue(d.mUpdateDTTimeMillis > 0);
        // The bare 1 in userBidList yields no bid, leaving one.
        assertEquals(1, d.userBidList.size());
        BidProductAdapterBean b = (BidProductAdapterBean) d.userBidList.get(0);
        assertEquals(12.5, b.price, 0);
        // A missing supplyType reads as -1, and a missing storeTitle reads as empty.
        assertEquals(-1, b.supplyType);
        assertEquals(Arrays.asList("http://h/b.jpg"), b.pictures);
        assertEquals("", b.storeTitle);
        assertTrue(new DemandAdapterBean(new JSONObject()).isBidListEmpty());
    }
}
