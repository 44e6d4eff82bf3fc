/*
 * Asks the app server for the advert status and sends user feedback, both as form-encoded POSTs
 * carrying the same app identity fields: name, package, a fixed channel, version name and code,
 * and APK signature SHA1. The two methods handle errors differently: fetchAdStatus lets every
 * failure reach its caller, while sendFeedback logs it and returns null. sneakyThrow is what lets
 * fetchAdStatus rethrow checked exceptions without declaring them.
 */
package com.talretra.englishdictumstory.data;

import android.content.Context;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.entity.ADStatus;
import com.talretra.englishdictumstory.entity.HttpResult;
import com.xiaotian.net.HttpParam;
import com.xiaotian.net.HttpServerConnector;
import com.xiaotian.serializer.json.JSONSerializingException;
import com.xiaotian.util.UtilEnvironment;

import org.json.JSONException;

public class AppServerConnector extends HttpServerConnector{
    
    /**
     * <br>功能：从服务器请求ADStatus
     */
    public ADStatus fetchAdStatus(Context applicationContext){
        try {
            UtilEnvironment env = new UtilEnvironment(applicationContext);
            HttpParam[] params = new HttpParam[]{
                    new HttpParam("appName", applicationContext.getResources().getString(R.string.app_name)),
                    new HttpParam("appPackage", applicationContext.getPackageName()),
                    new HttpParam("appChannel", "OPPO"),
                    new HttpParam("appVersionName", env.getCurrentVersionName()),
                    new HttpParam("appVersionCode", env.getCurrentVersionCode()),
                    new HttpParam("appSignatureSHA1", env.getAPKSignatureSHA1()),
            };
            String url = String.format("%1$s%2$s", AppConfig.SERVER_URL, "app/ad");
            String responseString = sendRequest(url, "POST", buildURLParam(params)
                    .toString());
            try {
                HttpResult result = new HttpResult(responseString);
                // A reply that parses but has no data field yields null, which callers must tell
                // apart from a thrown failure.
                if (result.data == null) {
                    // 请求成功，但是没有数据
                    return null;
                }
                return (ADStatus) result.deSerialize(result.data, ADStatus.class);
            } catch (JSONException e) {
                Logger.log(e);
                throw new JSONSerializingException(3);
            } catch (JSONSerializingException e) {
                throw e;
            }
        } catch (Throwable t) {
            // Network errors included, every failure is rethrown as it is, so the caller gets an
            // ADStatus, null, or an exception.
            throw sneakyThrow(t);
        }
    }
    
    public HttpResult sendFeedback(Context applicationContext, String connection, String suggest, String phoneInfo){
        // These values are built outside the try, so a failure while reading the environment
        // propagates; only the request and parsing are caught.
        UtilEnvironment env = new UtilEnvironment(applicationContext);
        HttpParam[] params = new HttpParam[]{
                new HttpParam("appName", applicationContext.getResources().getString(R.string.app_name)),
                new HttpParam("appPackage", applicationContext.getPackageName()),
                new HttpParam("appChannel", "OPPO"),
                new HttpParam("appVersionName", env.getCurrentVersionName()),
                new HttpParam("appVersionCode", env.getCurrentVersionCode()),
                new HttpParam("appSignatureSHA1", env.getAPKSignatureSHA1()),
                new HttpParam("connection", connection),
                new HttpParam("suggest", suggest),
                new HttpParam("phoneInfo", phoneInfo),
        };
        String url = String.format("%1$s%2$s", AppConfig.SERVER_URL, "app/feedback");
        try {
            String responseString = sendRequest(url, "POST", buildURLParam(params)
                    .toString());
            HttpResult result = new HttpResult(responseString);
            // null stands both for a failed request and for a reply without data; a returned
            // result always has data set.
            if (result.data == null) {
                // 请求成功，但是没有数据
                return null;
            }
            return result;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
