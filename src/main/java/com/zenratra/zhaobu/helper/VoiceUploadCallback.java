/*
 * Upload listener for saveVoice. It hides the loading indicator, and on success stores the key as
 * voiceUrl and marks the voice uploaded before passing the result on.
 */
package com.zenratra.zhaobu.helper;

import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.io.UploadResultListener;

import org.json.JSONObject;

class VoiceUploadCallback implements UploadResultListener {

    final VoiceInputHelper owner;

    private final com.cloud.sdk.io.UploadResultListener callback;
    VoiceUploadCallback(VoiceInputHelper voiceInputHelper, final com.cloud.sdk.io.UploadResultListener outerCallback) {
        this.owner = voiceInputHelper;
        this.callback = outerCallback;
    }

    @Override
    public void onResult(String key, UploadResponse response, JSONObject ext) {
        this.owner.getHelper().postHideLoading();
        if(response.isOk()) {
            this.owner.voiceUrl  = key;
            this.owner.uploaded = true;
            if (this.callback != null) {
                this.callback.onResult(key, response, ext);
            }
        } else {
            // On failure the outer callback is not called, so callers hear only of successes.
            this.owner.uploaded = false;
        }
    }
}
