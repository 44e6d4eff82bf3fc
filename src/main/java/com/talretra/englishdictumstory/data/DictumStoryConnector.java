/*
 * Queries the server for dictum stories and for dictum operations page by page, sending
 * form-encoded POSTs to two paths under AppConfig.SERVER_URL. Both methods always send page and
 * pageSize, add the id filter only when UtilNotNull.check accepts it, and turn any exception into
 * a logged HttpResult.FAILED.
 */
package com.talretra.englishdictumstory.data;

import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.entity.HttpResult;
import com.xiaotian.net.HttpParam;
import com.xiaotian.net.HttpServerConnector;
import com.xiaotian.util.UtilNotNull;

import java.util.ArrayList;
import java.util.List;

public class DictumStoryConnector extends HttpServerConnector{
    
    public HttpResult queryDictumStory(String dictumId, int page, int pageSize){
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("page", page));
            params.add(new HttpParam("pageSize", pageSize));
            // When UtilNotNull.check rejects dictumId, the request carries only page and pageSize.
            if (UtilNotNull.check(dictumId)) {
                params.add(new HttpParam("dictumId", dictumId));
            }
            String responseString = sendRequest(String.format("%1$s%2$s", AppConfig.SERVER_URL, "dictum/story/query"), "POST", buildURLParam(params)
                    .toString());
            return new HttpResult(responseString);
        } catch (Exception e) {
            Logger.log(e);
            // Network and parsing failures are logged and reported as HttpResult.FAILED, never
            // thrown.
            return HttpResult.FAILED;
        }
    }
    
    public HttpResult queryDictumOperation(String operationId, int page, int pageSize){
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("page", page));
            params.add(new HttpParam("pageSize", pageSize));
            // Same optional filter as queryDictumStory, here for operationId.
            if (UtilNotNull.check(operationId)) {
                params.add(new HttpParam("operationId", operationId));
            }
            String responseString = sendRequest(String.format("%1$s%2$s", AppConfig.SERVER_URL, "dictum/story/operation"), "POST", buildURLParam(params)
                    .toString());
            return new HttpResult(responseString);
        } catch (Exception e) {
            Logger.log(e);
            return HttpResult.FAILED;
        }
    }
    
}
