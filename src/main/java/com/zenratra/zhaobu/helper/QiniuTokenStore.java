/*
 * Keeps a per-user upload token in SharedPreferences and uploads byte arrays through one reused
 * UploadSession. uploadWithToken first fetches and stores a token if none is saved, then re-enters
 * itself through UploadAfterTokenTask. With a token present it asks the API for an upload key.
 * TokenResponseTask hands that key to TokenFetchTask, which uploads with the stored token. On a
 * 401, TokenRetryCallback clears the token and fetches a new one before retrying.
 */
package com.zenratra.zhaobu.helper;

import android.content.Context;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

/**
 * 七牛资源操作封装类
 * 
 */
public final class QiniuTokenStore {
    /**
     * Created lazily by getUploadSession and reused for every later upload.
     */
    private com.cloud.sdk.io.UploadSession uploadSession;
    /**
     * Cast to AbstractBaseActivity in getHelper, so it must be one for that call to work.
     */
    private Context context;
    private String userId;

    public QiniuTokenStore(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * commit writes synchronously, so hasToken sees the token as soon as this returns.
     */
    void saveToken(String token) {
        this.context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * Each userId gets its own preferences file, so clearToken only wipes this user's token.
     */
    private String prefsName() {
        return "__local_qiniu_token_" + this.userId;
    }

    public com.cloud.sdk.io.UploadSession getUploadSession() {
        if (uploadSession == null) {
            uploadSession = new com.cloud.sdk.io.UploadSession();
        }
        return uploadSession;
    }

    public void requestUploadKey(final int bizType, final com.bellatro.http.cache.LoadCallback listener) {
        ZhaobuApiImpl.getInstance(this.context).fetchResKey(bizType, new TokenResponseTask(this, listener));
    }

    public void fetchToken(final com.bellatro.http.cache.LoadCallback listener) {
        fetchRemoteToken(listener);
    }

    /**
     * Throws unless the user is logged in, so isLogin is always true when the branch below is
     * reached and the choice rests only on hasToken.
     */
    public void uploadWithToken(final byte[] data, final int bizType,
            final com.cloud.sdk.io.UploadResultListener listener) {
        ZhaobuApiImpl apiImpl = ZhaobuApiImpl.getInstance(this.context);
        final boolean isLogin;
        if (apiImpl.getUser().isLoggedIn()) {
            isLogin = true;
        } else {
            throw new RuntimeException("current user is not login. " + "can not be call this method.");
        }

        if (isLogin && !hasToken()) {
            fetchToken(new UploadAfterTokenTask(this, data, bizType, listener));
        } else {
            requestUploadKey(bizType, new TokenFetchTask(this, data, listener));
        }
    }

    public void clearToken() {
        context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * listener is attached to SaveTokenTask, which stores any returned token before calling
     * super.onFinish.
     */
    public void fetchRemoteToken(final com.bellatro.http.cache.LoadCallback listener) {
        ZhaobuApiImpl.getInstance(this.context)
                .fetchUpToken(new SaveTokenTask(this).setCallback(listener));
    }

    public boolean hasToken() {
        return StringUtils.isNotEmpty(readToken());
    }

    public void fetchToken() {
        fetchToken(null);
    }

    /**
     * A missing token reads as the empty default and is trimmed, so hasToken treats a
     * whitespace-only token as absent.
     */
    public String readToken() {
        return context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).getString("token", "").trim();
    }

    public MediaHelper getHelper() {
        return ((AbstractBaseActivity) context).getMediaHelper();
    }
}
