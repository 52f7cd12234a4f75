/*
 * Declares the app's network operations on top of RunnableExecutor. Every operation except getUser
 * is asynchronous and reports through a LoadCallback. getUser returns the shared current-user
 * object. ZhaobuApiImpl turns each operation into a POST with string parameters and attaches the
 * token when the user is logged in.
 */
package com.zenratra.zhaobu.service;

import com.bellatro.http.cache.LoadCallback;
import com.bellatro.http.cache.RunnableExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共App Api.
 */
public interface ZhaobuApi extends RunnableExecutor {

    /**
     * The implementation fixes the page size at 20.
     */
    public void listMyPurchases(int page, LoadCallback callback);

    public void deployBid(int userPurchaseId, ArrayList pics, String voice, int voiceLength, String price,
                          int supplyType, String desc, String unit, String specDesc, LoadCallback callback);

    public void fetchAreas(long lastModifyTime, LoadCallback callback);

    public void fetchProfile(LoadCallback callback);

    /**
     * 发送手机验证码.
     */
    public void sendActiveCode(String userAccount, LoadCallback callback);

    /**
     * 登陆
     */
    public void login(String userAccount, String activeCode, long preRegisterID, LoadCallback callback);

    /**
     * 保存个人信息
     */
    public void saveProfile(String name, ArrayList storeTypeIds, String storeName, String storeAddress, int areaId,
                            LoadCallback callback);

    /**
     * 获取所有采购
     */
    public void listPurchases(List categories, int page, int pageSize, LoadCallback callback);

    /**
     * 发布采购
     */
    public void deployPurchase(List pics, String voice, int voiceLength, List categories, String description,
                               LoadCallback callback);

    public User getUser();

    /**
     * lastModifyTime is sent unchanged; IndustryCategoryConstant passes its stored lastTime, which
     * is 0 when nothing is stored.
     */
    public void fetchCategories(long lastModifyTime, LoadCallback callback);

    public void fetchPurchaseDetail(long userPurchaseId, LoadCallback callback);

    public void closePurchase(long userPurchaseId, LoadCallback callback);

}
