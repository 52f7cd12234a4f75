/*
 * Turns an ApiResponse into a message for the user. A server-sent errorMsg wins when errorCode is
 * not -1. Otherwise, known 1000xx codes map to fixed Chinese texts. Any other code, a null
 * response or an empty result falls back to defaultErrMsg.
 */
package com.zenratra.zhaobu.entity;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.service.ApiResponse;

public final class ResponseErrorCode {
    
    /**
     * Has no case in getErrTips, so a 400 with an empty errorMsg yields defaultErrMsg.
     */
    public static final int ERR_400 = 400;
    
    public static final int ERR_100001 = 100001;
    public static final int ERR_100002 = 100002;
    public static final int ERR_100003 = 100003;
    public static final int ERR_100004 = 100004;
    public static final int ERR_100005 = 100005;
    public static final int ERR_100007 = 100007;
    public static final int ERR_100008 = 100008;
    public static final int ERR_100009 = 100009;
    public static final int ERR_100010 = 100010;
    
    public static final String getErrTips(ApiResponse response, String defaultErrMsg) {
        String msg = null;
        if(response != null) {
            // With errorCode -1 the server message is ignored, and no case matches -1, so the
            // result is always defaultErrMsg.
            msg = response.errorCode != -1 ? response.errorMsg : null;
            if(StringUtils.isEmpty(msg)) {
                switch(response.errorCode) {
                case ERR_100001:
                    msg = "请先发送验证码";
                    break;
                case ERR_100002:
                    msg = "验证码不正确";
                    break;
                case ERR_100003:
                    msg = "验证码入错误次数已经超过3次";
                    break;
                case ERR_100004:
                    msg = "无法绑定";
                    break;
                case ERR_100005:
                    msg = "用户不存在";
                    break;
                case ERR_100007:
                    msg = "交易密码不匹配";
                    break;
                case ERR_100008:
                    msg = "交易密码连续错误3次"; 
                    break;
                case ERR_100009:
                    msg = "子账号无法提现";
                    break;
                case ERR_100010:
                    msg = "提现金额大于账户余额";
                    break;
                default:
                    break;
                }
            }
        }
        // Example: errorCode 100002 with an empty errorMsg gives "验证码不正确"; errorCode 999 with an
        // empty errorMsg gives defaultErrMsg.
        return !StringUtils.isEmpty(msg) ? msg : defaultErrMsg;
    }
    
}
