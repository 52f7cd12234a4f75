/*
 * Plain holder for a bid product's fields, with no parsing of its own.
 */
package com.zenratra.zhaobu.adapter.bean;

import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;

import java.util.List;

/**
 * <p>
 * 求购的商品对象，求购时需要查看应答的商品<br>
 * </p>
 */

public class ProductAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = 5302696145429374744L;

    public long userBidId;
    public long userPurchaseId;
    public long userId;
    public String pic;
    public String bidDesc;
    public String voice;
    public int voiceLength;
    public double price;
    public int supplyType;
    public String contactMobile;
    /**
     * Null until assigned, unlike the list in BidProductAdapterBean.
     */
    public List pictures;
    public String storeAddress;
    public String storerName;
    public String createDT;
}
