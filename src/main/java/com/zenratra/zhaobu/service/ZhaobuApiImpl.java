/*
 * Implements the API as a CachedHttpClient with one shared instance. Each request method builds a
 * map of string parameters, adds the token through addToken and calls sendApiRequest.
 * sendApiRequest wraps the callback in ResponseCallback and calls launch with LAUNCH_NEW_DATA, and
 * launch wraps it again in AuthErrorCallback. The resulting chain is AuthErrorCallback around
 * ResponseCallback, around any endpoint wrapper such as ProfileCallback, around the caller's
 * callback. The constructor also owns the UserImpl: it restores it from preferences and gives it a
 * new MessageManager.
 */
package com.zenratra.zhaobu.service;

import android.content.Context;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.util.StringUtils;
import com.bellatro.http.cache.CachedHttpClient;
import com.bellatro.http.cache.LaunchMode;
import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.entity.DeviceId;
import com.zenratra.zhaobu.message.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ZhaobuApiImpl extends CachedHttpClient implements ZhaobuApi {

    private static ZhaobuApiImpl sInstance;
    private UserImpl userImpl;

    public ZhaobuApiImpl(Context context) {
        super(context);
        // Assigned before initialize, so getInstance() returns this object from then on, even when
        // it was created directly rather than through getInstance(context).
        sInstance = this;
        initialize(context, "/acme/market/cache");
        userImpl = new UserImpl(context);
        // Restored before the instance is handed out, so getUser reflects the stored profile from
        // the start.
        userImpl.loadFromPrefs();
        userImpl.mMessageCentre = new MessageManager();
    }

    /**
     * Creates the instance lazily; context is used only by the call that creates it.
     */
    public static ZhaobuApiImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ZhaobuApiImpl(context);
        }
        return sInstance;
    }

    /**
     * Example: [3, 5] gives "[3,5]", and null or empty gives "[]". Every element must be a
     * non-null Integer because each one is unboxed, and raw lists from callers are not checked.
     */
    public static final String toJsonIntArray(List<Integer> array) {
        JSONArray jsonArray = new JSONArray();
        if (array != null) {
            for (Integer i : array) {
                jsonArray.put(i.intValue());
            }
        }
        return jsonArray.toString().replaceAll(" ", "").trim();
    }

    public static final String toJsonStringArray(List<String> array) {
        // A null list gives "[]"; each item becomes a JSON string, escaped as needed.
        JSONArray jsonArray = new JSONArray();
        if (array != null) {
            for (String item : array) {
                jsonArray.put(item);
            }
        }
        // Spaces inside the strings are kept; JSONArray puts none between elements.
        return jsonArray.toString().trim();
    }

    /** 已登录时为参数添加TOKEN */
    public final void addToken(Map<String, String> parameters) {
        // Without a token the key is left out entirely rather than sent empty.
        String token = getUser()._TOKEN;
        if (StringUtils.isNotEmpty(token)) {
            parameters.put("token", token);
        }
    }

    /**
     * Returns null until some instance has been constructed.
     */
    public static ZhaobuApiImpl getInstance() {
        return sInstance;
    }

    @Override
    public void launch(String url, LaunchMode launchMode, HttpMethod method,
                       Map parameters, LoadCallback loadCallback) {
        // Applies to every request routed through launch, so a 403 received while logged in is
        // handled the same way for all of them.
        loadCallback = new AuthErrorCallback(this).setCallback(loadCallback);
        super.launch(url, launchMode, method, parameters, loadCallback);
    }

	@Override
	public User getUser() {
		return userImpl;
	}

	public void fetchResKey(int type, LoadCallback callback) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", String.valueOf(type));
		addToken(parameters);
		this.sendApiRequest("https://api.market.example/zml/common/getResKey.do", HttpMethod.POST, parameters, callback);
	}

	@Override
	public void fetchCategories(long lastModifyTime, LoadCallback callback) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("lastModifyTime", String.valueOf(lastModifyTime));
		addToken(parameters);
		this.sendApiRequest("https://api.market.example/zml/common/getCategory.do", HttpMethod.POST, parameters, callback);
	}
	
	public void saveDeviceInfo(LoadCallback callback) {
		// DeviceId fields are read at call time. DeviceInfoCallback gets the same DeviceId
		// together with the caller's callback.
		DeviceId deviceId = DeviceId.getInstance(context);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobileType", deviceId.mobileType);
		parameters.put("versionID", String.valueOf(deviceId.versionID));
		parameters.put("channelID", String.valueOf(deviceId.channelID));
		addToken(parameters);

		sendApiRequest("https://api.market.example/zml/user/saveDeviceInfo", HttpMethod.POST, parameters,
				new DeviceInfoCallback(this, deviceId).setCallback(callback));

	}

    /**
     * 以 LAUNCH_NEW_DATA 模式发起请求
     */
    public void sendApiRequest(String url, HttpMethod method,
                             Map<String, String> parameters, LoadCallback callback) {
        // The wrapping happens before launch, so ResponseCallback sits inside the
        // AuthErrorCallback that launch adds.
        callback = new ResponseCallback(this,callback);
        launch(url, LaunchMode.LAUNCH_NEW_DATA, method, parameters, callback);
    }

    @Override
	public void fetchPurchaseDetail(long id, LoadCallback callback) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userPurchaseId", String.valueOf(id));
		addToken(parameters);
		this.sendApiRequest("https://api.market.example/zml/purchaseBid/getPurchaseDetail.do", HttpMethod.POST, parameters, callback);
	}
    
	public void fetchUpToken(LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
         addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/common/getUpToken.do", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void listMyPurchases(int page, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("page", String.valueOf(page));
        // The page size is fixed at 20 here, unlike listPurchases, which takes it from the caller.
        parameters.put("pageSize", String.valueOf(20));
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/purchaseBid/getMyPurchases.do", HttpMethod.POST, parameters, callback);
    }



    @Override
    public void deployBid(int userPurchaseId, ArrayList pics, String voice, int voiceLength, String price, int supplyType,
                          String desc, String unit, String specDesc, LoadCallback callback){
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userPurchaseId", String.valueOf(userPurchaseId));
        // pics is a raw list serialized as a JSON string array; the other text values go into the
        // map unchanged.
        parameters.put("pics",toJsonStringArray(pics));
        parameters.put("voice", voice);
        parameters.put("voiceLength", String.valueOf(voiceLength));
        parameters.put("price", price);
        parameters.put("supplyType", String.valueOf(supplyType));
        parameters.put("desc", desc);
        parameters.put("unit", unit);
        parameters.put("specDesc", specDesc);
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/purchaseBid/deployBid.do", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void fetchAreas(long lastModifyTime, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("lastModifyTime", String.valueOf(lastModifyTime));
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/common/getAllArea.do", HttpMethod.POST, parameters, callback);
    }


    @Override
    public void fetchProfile(LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        addToken(parameters);
        // ProfileCallback receives this instance and wraps the caller's callback.
        sendApiRequest("https://api.market.example/zml/user/getProfile", HttpMethod.POST, parameters, new ProfileCallback(this).setCallback(callback));
    }

    /** 发送手机验证码 */
    @Override
    public void sendActiveCode(String userAccount, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userAccount", userAccount);
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/user/sendActiveCode", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void login(String userAccount, String activeCode,
                      long preRegisterID, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userAccount", userAccount);
        parameters.put("activeCode", activeCode);
        parameters.put("preRegisterID",String.valueOf(preRegisterID));
        // addToken still runs here; before login it adds nothing.
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/user/login", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void saveProfile(String name, ArrayList storeTypeIds, String storeName,
                            String storeAddress, int areaId, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("name", name);
        // The ids go out as a JSON array string such as "[3,5]".
        parameters.put("storeCategoryCodes", toJsonIntArray(storeTypeIds));
        parameters.put("storeTitle", storeName);
        parameters.put("address", storeAddress);
        parameters.put("areaID", String.valueOf(areaId));
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/user/saveProfile", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void listPurchases(List categories, int page, int pageSize,
                              LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Without categories the categorys key is omitted rather than sent as "[]".
        if (categories != null && !categories.isEmpty()){
            parameters.put("categorys", toJsonIntArray(categories));
        }
        parameters.put("page", String.valueOf(page));
        parameters.put("pageSize", String.valueOf(pageSize));
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/purchaseBid/getPurchaseList.do", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void deployPurchase(List pics, String voice, int voiceLength, List categories, String desc, LoadCallback callback){
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("pics", toJsonStringArray(pics));
        parameters.put("categorys", toJsonIntArray(categories));
        // Voice takes precedence: desc is sent only when voice is empty, and when both are empty
        // neither is sent. pics and categorys are always sent, as "[]" for null lists.
        if (StringUtils.isNotEmpty(voice)){
            parameters.put("voice", voice);
            parameters.put("voiceLength", String.valueOf(voiceLength));
        } else if (StringUtils.isNotEmpty(desc)){
            parameters.put("desc", desc);
        }
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/purchaseBid/deployPurchase.do", HttpMethod.POST, parameters, callback);
    }

    @Override
    public void closePurchase(long userPurchaseId, LoadCallback callback) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userPurchaseId", String.valueOf(userPurchaseId));
        addToken(parameters);
        this.sendApiRequest("https://api.market.example/zml/purchaseBid/colsePurchase.do", HttpMethod.POST, parameters, callback);
    }

    /** 在当前线程同步请求推送Key */
    public String fetchPushKey() {
        Map<String, String> parameters = new HashMap<String, String>();
        addToken(parameters);
        // This request does not go through sendApiRequest, so no ResponseCallback is added and no
        // callback is given.
        HttpRequestThread requestThread = sendRequest("https://api.market.example/zml/common/getPushKey.do",HttpMethod.POST, parameters, null);
        // run() executes on the calling thread, so the caller blocks until the request finishes.
        requestThread.run();
        // The raw body is returned as a string, without parsing the response.
        return new String(requestThread.getResponseBody());
    }
}
