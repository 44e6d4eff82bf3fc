/*
 * Sends account requests to the app server as form-encoded POSTs and wraps each reply in an
 * HttpResult. Each method appends a relative path to AppConfig.SERVER_URL, adds the appId field,
 * and turns any exception into a logged HttpResult.FAILED instead of throwing.
 */
package com.talretra.englishdictumstory.data;

import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.entity.HttpResult;
import com.xiaotian.net.HttpParam;
import com.xiaotian.net.HttpServerConnector;

import java.util.List;

public class AccountConnector extends HttpServerConnector{
    
    public HttpResult recommendCode(String token, String userId, String phoneInfo){
        try {
            HttpParam[] params = new HttpParam[]{
                    new HttpParam("appId", "YOUR_APP_ID"),
                    new HttpParam("token", token),
                    new HttpParam("userId", userId),
                    new HttpParam("phoneInfo", phoneInfo),
            };
            // The path has no leading slash, so SERVER_URL must end with one for the joined URL to
            // be well formed.
            String responseString = sendRequest(String.format("%1$s%2$s", AppConfig.SERVER_URL, "app/recommendCode"), "POST", buildURLParam(params)
                    .toString());
            return new HttpResult(responseString);
        } catch (Exception e) {
            Logger.log(e);
            return HttpResult.FAILED;
        }
    }
    
    public HttpResult updateAccount(List<HttpParam> params){
        try {
            // Adds appId to the caller's own list, so reusing one list adds the field again on
            // each call, and an unmodifiable list throws here and ends as FAILED.
            params.add(new HttpParam("appId", "YOUR_APP_ID"));
            String responseString = sendRequest(String.format("%1$s%2$s", AppConfig.SERVER_URL, "app/accountUpdate"), "POST", buildURLParam(params)
                    .toString());
            return new HttpResult(responseString);
        } catch (Exception e) {
            Logger.log(e);
            return HttpResult.FAILED;
        }
    }
}
