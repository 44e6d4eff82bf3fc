/*
 * Decides, for each page of a list ordered newest first, whether rows come from the local store or
 * from the network, and keeps track of which ID ranges are already stored. A caller-supplied
 * DataSource or NetworkDataSource does the actual fetching, saving and local querying. This class
 * keeps the bookkeeping: range rows ("request blocks") in a content provider table keyed by type
 * and entity class name, plus a last-contiguous ID and a refresh time in default shared
 * preferences. loadPage is the entry point, and sync walks the server's operation feed before each
 * pull-down refresh. The fields lastId, pageCursor and readLocalOnly carry state between calls on
 * the same instance.
 */
package com.talretra.englishdictumstory.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.database.NearlyRequest;
import com.xiaotian.model.SQLException;
import com.xiaotian.model.UtilSQLEntityAnnotation;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;
import com.xiaotian.serializer.json.JSONSerializingException;
import com.xiaotian.util.UtilNotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * EntityClass must expose recordId, the key that orders paged lists and blocks, and operationId,
 * the position in the sync feed.
 */
public class PageLoader<EntityClass extends PageLoader.PagedRecord> {

    /**
     * Newest record ID known locally. It is read lazily from dataSource.getLatestId(), refreshed
     * after each pull-down refresh, and used as the upper bound of blocks recorded on next-page
     * loads.
     */
    String lastId;
    /**
     * Cursor passed to fetchNextPage for next pages. It is taken from the last cached item when it
     * is null, and a refresh resets it to null.
     */
    String pageCursor;
    /**
     * Once true, next-page loads return the local page with no further checks. It is set when the
     * synced point is reached, when the network fails or when the server returns an empty page,
     * and cleared by a successful refresh.
     */
    boolean readLocalOnly = false;
    Context context;
    Class<?> entityClass;
    /**
     * Fully qualified class name, used as the identity column and as part of the preference keys,
     * so each entity type keeps separate blocks.
     */
    String entityName;
    SharedPreferences preferences;

    /**
     * Guards the lazy set-up of the static requestUri and requestProjection, which all instances
     * share.
     */
    private static final Object lock = new Object();
    private static String[] requestProjection;
    /**
     * Turns a cursor row into a NearlyRequest in findRequest and findNextRequest.
     */
    private static final UtilSQLEntityAnnotation<NearlyRequest> requestEntity = new UtilSQLEntityAnnotation<NearlyRequest>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };

    public PageLoader(Context context, Class<? extends EntityClass> entityClass){
        this.context = context;
        this.entityClass = entityClass;
        this.entityName = entityClass.getName();
        // Default preferences of the application context are shared by every loader; keys are kept
        // apart by type and entityName.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private long deleteRequest(int _id){
        Logger.log("删除请求记录:" + _id);
        // Returns the number of rows deleted for that _id.
        return context.getContentResolver().delete(getRequestUri(),"_id=?",new String[]{String.valueOf(_id)});
    }

    /**
     * Overwrites every range column of row _id; the date column is set only by insertRequest and
     * is left as it was.
     */
    private long updateRequest(int _id,final String idMax,final String idMin,int count,int type,String identity){
        ContentValues values = new ContentValues();
        values.put("idMax",idMax);
        values.put("idMin",idMin);
        values.put("count",count);
        values.put("type",type);
        values.put("identity",identity);
        Logger.log("更新请求记录:" + _id +" " + idMax + " ~ "+ idMin + " : " + count);
        return context.getContentResolver().update(getRequestUri(),values,"_id=?",new String[]{String.valueOf(_id)});
    }

    private static Uri requestUri;

    private static Uri getRequestUri(){
        synchronized(lock) {
            // Computed once from NearlyRequest and reused afterwards.
            if (requestUri == null) requestUri = UtilSQLContentProviderAnnotation.getContentURI(NearlyRequest.class);
            return requestUri;
        }
    }

    /**
     * Returns the block with the largest _id below the given one for the same type and identity,
     * i.e. the block inserted just before it. Returns null when there is none or when
     * deserializing fails; the exception is logged and the cursor is closed further down.
     */
    private  NearlyRequest findNextRequest(int _id,int type,String identity){
        Cursor cursor =  context.getContentResolver().query(getRequestUri(),getRequestProjection(),
                "_id < ? AND type=? AND identity=?",new String[]{String.valueOf(_id),String.valueOf(type),String.valueOf(identity)},"_id DESC LIMIT 1");
        if(cursor.moveToFirst()) {
            try {
                NearlyRequest request = requestEntity.deSerialize(cursor);
                cursor.close();
                if(request != null)
                    Logger.log("获取下一个连续请求数据块:" + "id=" + request.getId() + " " + request.getIdMax() + " ~ " + request.getIdMin());
                return request;
            } catch (SQLException e) {
                Logger.log(e);
            }catch (Exception e){
                Logger.log(e);
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the most recently inserted block, the one with the highest _id, for this type and
     * identity, or null. Only this newest block is consulted by the range checks.
     */
    private  NearlyRequest findRequest(int type,String identity){
        Cursor cursor =  context.getContentResolver().query(getRequestUri(),getRequestProjection(),
                "type=? AND identity=?",new String[]{String.valueOf(type),String.valueOf(identity)},"_id DESC LIMIT 1");
        if(cursor.moveToFirst()) {
            try {
                NearlyRequest request = requestEntity.deSerialize(cursor);
                cursor.close();
                if(request != null)
                    Logger.log("获取连续请求数据块:" + "id=" + request.getId() + " " + request.getIdMax() + " ~ " + request.getIdMin());
                return request;
            } catch (SQLException e) {
                Logger.log(e);
            }catch (Exception e){
                Logger.log(e);
            }
        }
        cursor.close();
        return null;
    }

    private void saveRefreshTime(long timestampMillis,int type,String identity){
        // Key is prefix, type and identity joined by dots; for example type 1 and identity "a.B"
        // give "...KEY_REFRESH.1.a.B". commit writes synchronously.
        String key = String.format("%1$s.%2$d.%3$s","com.talretra.englishdictumstory.util.UtilNearlyRequest.KEY_REFRESH",type,identity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key,timestampMillis);
        editor.commit();
    }

    private void saveLastId(String operationId,int type,String identity){
        String key = String.format("%1$s.%2$d.%3$s","com.talretra.englishdictumstory.util.UtilNearlyRequest.KEY_LAST_ID",type,identity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,operationId);
        editor.commit();
    }

    /**
     * Merges a new range into the newest block. If there is no block, or notContainIds says the
     * range lies outside it, a new block is inserted. Otherwise the block is widened, and if the
     * block before it now overlaps, it is folded in and its row deleted, so two neighbouring
     * ranges become one. Each call looks at these two blocks only.
     */
    private void saveRequestRange(String idMax,String idMin,int count,int type,String identity){
        NearlyRequest request = findRequest(type,identity);
        if(request == null || request.notContainIds(idMax,idMin)){
            Logger.log("新增连续请求数据块:" + idMax + " ~ "+ idMin);
            insertRequest(idMax, idMin, count, type, identity);
            return;
        }
        request.updateData(idMax,idMin,count);
        Logger.log("最新连续请求数据块:" + request.getId() + " " + request.getIdMax() + " ~ " + request.getIdMin());
        NearlyRequest nextRequest = findNextRequest(request.getId(),type,identity);
        if(nextRequest != null && nextRequest.isContainIds(request)){
            request.updateData(nextRequest);
            Logger.log("合并连续请求数据块:" + request.getId() + " " + request.getIdMax() + " ~ " + request.getIdMin());
            deleteRequest(nextRequest.getId());
        }
        // Persists the widened or merged block; until then the change exists only in memory.
        updateRequest(request.getId(),request.getIdMax(),request.getIdMin(),request.getCount(),type,identity);
    }

    /**
     * True only when isContainIds on the newest block accepts both the page's first and last
     * recordId; a null or empty page gives false.
     */
    private boolean isRangeCached(List<EntityClass> returnPage, int type,String identity){

        if(!UtilNotNull.check(returnPage)) return false;
        List<String> idRange = new ArrayList<String>();
        idRange.add(returnPage.get(0).recordId());
        idRange.add(returnPage.get(returnPage.size() - 1).recordId());
        NearlyRequest request = findRequest(type,identity);
        if(request!= null && request.isContainIds(idRange)){
            Logger.log("该数据范围在请求数据块中找到了,从本地数据库查询数据");
            return true;
        }
        Logger.log("该数据范围不在数据块中找到了,从网络查询数据");
        return false;
    }

    private long deleteAllRequests(int type,String identity){
        Logger.log("删除所有请求记录");
        return context.getContentResolver().delete(getRequestUri(), "type=? AND identity=?", new String[]{String.valueOf(type), identity});
    }

    /**
     * Returns the new row's _id, parsed from the last path segment of the returned URI. It returns
     * 0 when insert gives null or the segment is not numeric, and sync checks for a value above 0
     * before re-reading the row.
     */
    private long insertRequest(String idMax,final String idMin,int count,int type,String identity){
        ContentValues values = new ContentValues();
        values.put("idMax",idMax);
        values.put("idMin",idMin);
        values.put("count",count);
        values.put("type",type);
        values.put("identity", identity);
        values.put("date",System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(getRequestUri(), values);
        Logger.log("新增请求记录:" +idMax + " ~ "+ idMin + " : " + count);
        if(uri != null){
            long _id = 0;
            try{
                _id = Long.parseLong(uri.getLastPathSegment());
            }catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }
            return _id;
        }
        return 0;
    }

    /**
     * True when the stored last-contiguous ID sorts after the page's first, largest recordId,
     * compared as strings ignoring case. For example, stored "m20" and a page starting "m15" give
     * true, because everything below the stored point is already local. With no stored ID, or an
     * empty page, it gives false.
     */
    private boolean isOlderThanSynced(List<EntityClass> returnPage, int type,String identity){
        if(!UtilNotNull.check(returnPage)) return false;
        String storedId = getStoredLastId(type,identity);
        if(UtilNotNull.check(storedId)){
            Logger.log("本地库顺序数据库ID:" + storedId);
            if(storedId.compareToIgnoreCase(returnPage.get(0).recordId()) > 0){
                Logger.log("该数据ID范围小于顺序数据库,所有数据已同步完成,从本地数据库查询数据");
                return true;
            }
        }
        Logger.log("该数据ID范围不在顺序数据库里");
        return false;
    }

    private static String[] getRequestProjection(){
        synchronized(lock) {
            if (requestProjection == null) requestProjection = UtilSQLEntityAnnotation.getSQLEntityProjects(NearlyRequest.class);
            return requestProjection;
        }
    }

    private String getStoredLastId(int type,String identity){
        String key = String.format("%1$s.%2$d.%3$s","com.talretra.englishdictumstory.util.UtilNearlyRequest.KEY_LAST_ID",type,identity);
        // Falls back to the PreferenceFlag.LAST_ID value from the same preferences when the key
        // for this type and identity is not set.
        return preferences.getString(key, PreferenceFlag.LAST_ID.getPreference(preferences));
    }

    /**
     * Pages are numbered from 1, and currentPage below 1 is treated as the first page. Returns
     * null when a network call that is required fails. Every path that succeeds returns rows read
     * back through queryLocalPage, not the network list.
     */
    @SuppressWarnings("unchecked")
    public List<EntityClass> loadPage(int currentPage, int pageSize, final List<EntityClass> cacheItems, NetworkDataSource<EntityClass> dataSource) throws JSONSerializingException {
        // Zero-based page: currentPage 1 gives 0 and 3 gives 2. It only picks between refresh and
        // next page, and appears in a log.
        int networkPage;
        if (currentPage < 1) {
            networkPage = 0;
        } else {
            networkPage = currentPage - 1;
        }
        // No cached items means a first entry: serve the stored first page if there is one.
        if (!UtilNotNull.check(cacheItems)) {
            List<EntityClass> returnPage = dataSource.queryLocalPage(null, currentPage, pageSize);
            if (UtilNotNull.check(returnPage)) {
                Logger.log("首次进入加载第一页数 据库数据: " + returnPage.size());
                return returnPage;
            }else{
                Logger.log("首次进入加载第一页 无数据获取网络最新");
                // Records a type 2 block whose idMax is the first operationId of the latest sync
                // page, so a later sync starts there instead of at getStartId.
                List<EntityClass> syncPage = dataSource.fetchSyncPage(null,2,pageSize);
                if(UtilNotNull.check(syncPage)){
                    insertRequest(syncPage.get(0).operationId(),"0",0,2,entityName);
                }
                List<EntityClass> netPage = dataSource.fetchNextPage(null,currentPage,pageSize);
                if(netPage == null){
                    return null;
                }
                // Rows are saved and then re-read, so the result matches local ordering.
                if(dataSource.saveItems(netPage,false)) return dataSource.queryLocalPage(null,currentPage,pageSize);
                else return null;
            }
        } else {
            // First page with items already shown: a pull-down refresh.
            if(networkPage == 0) {/** 下拉刷新 从网络获取第一页*/
                /** 先执行同步操作,失败则不刷新*/
                if(!sync(pageSize,dataSource)){
                    return null;
                }
                // lastId is only read from the source when still unset; after a refresh it is
                // refreshed at the end.
                if(lastId == null){
                    lastId = dataSource.getLatestId();
                }

                List<EntityClass> netPage = dataSource.fetchNextPage(lastId,currentPage,pageSize);
                if(netPage == null){
                    return null;
                }
                // Type 1 refresh time is saved right after the fetch, before saving the items.
                saveRefreshTime(System.currentTimeMillis(),1,entityName);
                readLocalOnly = false;
                Logger.log("第一页,非第一次加载,下拉刷新 请求成功:" + lastId + " count:" + netPage.size());
                if(UtilNotNull.check(netPage)){
                    /** 判断是否有新增数据,有则插入数据库*/
                    int i =0 ,size = netPage.size();
                    List<EntityClass> boardPage = new ArrayList<EntityClass>();
                    for(; i<size; i++){
                        if(netPage.get(i).recordId().compareToIgnoreCase(lastId) > 0) {
                            boardPage.add(netPage.get(i));
                        }else{ /** 前面页已有执行过*/
                            break;
                        }

                    }
                    // The whole netPage is saved, not only boardPage.
                    if(dataSource.saveItems(netPage,false)){
                        // A full page of new items may still leave a gap above lastId, so it is
                        // kept as its own block. A shorter page joins up with existing data: the
                        // newest block is widened; with no block, the latest ID becomes the
                        // contiguous marker only when one is kept (all older data is stored); a
                        // page with nothing newer leaves the block as it is.
                        if(boardPage.size() >= pageSize){
                            /** 请求过来的数据条数为分页条数经记录区块不改变,中间可能还有新数据*/
                            Logger.log("本次请求数据返回分页数一样,中间可能还有数据,记录本次请求区块");
                            saveRequestRange(boardPage.get(0).recordId(), boardPage.get(boardPage.size() - 1).recordId(), boardPage.size(), 1, entityName);
                        }else{
                            /** 本次请求数据条数比应达到的分页数小.必然中间无更新数据了;扩大区块*/
                            Logger.log("本次请求数据返回比分页数小,中间无数据了");
                            NearlyRequest request = findRequest(1,entityName);
                            if(request == null){
                                // With no block, the latest ID replaces the stored last ID only
                                // when one already exists.
                                if(UtilNotNull.check(getStoredLastId(1,entityName))) saveLastId(dataSource.getLatestId(),1,entityName);
                            } else if(UtilNotNull.check(boardPage)){
                                /** 扩大请求区块*/
                                request.updateData(boardPage.get(0).recordId(),boardPage.get(boardPage.size() - 1).recordId(),0);
                                updateRequest(request.getId(),request.getIdMax(),request.getIdMin(),request.getCount(),1,entityName);
                            }
                        }

                    }
                } else {
                    Logger.log("第一页,非第一次加载,下拉刷新,无新增数据,获取本地第一页数据");
                    // An empty page returns the local first page and leaves lastId and pageCursor
                    // unchanged.
                    return dataSource.queryLocalPage(null,currentPage,pageSize);
                }

                List<EntityClass> queryPage = dataSource.queryLocalPage(null,currentPage,pageSize);
                // lastId moves to the newest stored ID for the next refresh, and pageCursor is
                // cleared so the next page recomputes it from cacheItems.
                lastId = dataSource.getLatestId();
                pageCursor = null;
                return queryPage;
            }else{ /** 加载下一页*/
                if(lastId == null){
                    lastId = dataSource.getLatestId();
                }
                // The cursor starts at the last cached item, the oldest one shown.
                if((pageCursor == null) && UtilNotNull.check(cacheItems)){ /** 首次从顶部加载下一页需设定cursor*/
                    pageCursor = cacheItems.get(cacheItems.size()-1).recordId();
                }

                // The local page is read first; the checks below decide whether it is enough.
                List<EntityClass> queryPage = dataSource.queryLocalPage(null,currentPage,pageSize);
                if(UtilNotNull.check(queryPage)){
                    Logger.log("本地库下一页数据范围:" + queryPage.get(0).recordId() + " ~ " + queryPage.get(queryPage.size() - 1).recordId());
                }
                // Checks run from cheapest to costliest: the local-only flag, then the synced
                // point, then block coverage, and only then the network. A short local page may
                // only be where the stored data ends, so the last two take full pages alone.
                if(readLocalOnly){
                    Logger.log("获取本地数据库下一页:page=$page pageSize=$pageSize");
                    return queryPage;
                }
                // A page is full only when it is non-null with at least pageSize rows.
                boolean fullPage = UtilNotNull.check(queryPage) && queryPage.size() >= pageSize;
                if(fullPage && isOlderThanSynced(queryPage,1,entityName)){
                    Logger.log("获取本地数据库下一页:page=$page pageSize=$pageSize");
                    readLocalOnly = true;
                    Logger.log("设置下一页只从数据库中获取");
                    return queryPage;
                }
                if(fullPage && isRangeCached(queryPage,1,entityName)){
                    Logger.log("获取本地数据库下一页:page=$page pageSize=$pageSize");
                    return queryPage;
                }
                Logger.log("获取服务器下一页:" + pageCursor +" currentPage:" + currentPage + " pageSize:" + pageSize);
                List<EntityClass> netPage = dataSource.fetchNextPage(pageCursor,currentPage,pageSize);
                // null means the fetch failed, as opposed to an empty list, which means no more
                // data.
                if(netPage == null){ /** 网络请求失败,本则只能从数据库获取*/
                    Logger.log("获取服务器失败,本次上拉只能从本地获取");
                    readLocalOnly = true;
                    return dataSource.queryLocalPage(null,currentPage,pageSize);
                }
                // The server has nothing older, so the local store is complete: lastId becomes the
                // last-contiguous ID and type 1 blocks are dropped.
                if(!UtilNotNull.check(netPage)){
                    Logger.log("pullDownReturnPage,无新增数据,获取本地第" + networkPage + "页数据");
                    readLocalOnly = true;
                    /** 已经无服务器数据,lastId是库中最新ID*/
                    NearlyRequest request = findRequest(1,entityName);
                    if(request == null){
                        saveLastId(lastId,1,entityName);
                    }else{
                        Logger.log("返回的数据条数没有条数,数据已全部下载完毕完整了");
                        /** 存先进ID,清所有请求数据块*/
                        saveLastId(lastId,1,entityName);
                        deleteAllRequests(1, entityName);
                    }
                    return dataSource.queryLocalPage(null,currentPage,pageSize);
                }
                /** 此页返回数据是否有新增*/
                List<EntityClass> newItems = new ArrayList<EntityClass>();
                // Collects the items for which isNewItem returns false; only these are saved.
                for(int i =0; i<netPage.size();i++){
                    if(!dataSource.isNewItem(netPage.get(i))){
                        newItems.add(netPage.get(i));
                    }
                }
                Logger.log("pullDownReturnPage,新增数据:" + newItems.size());
                if(UtilNotNull.check(newItems)){
                    if(dataSource.saveItems(newItems,false)){
                        // If the page reaches the stored last-contiguous ID, the gap is closed, so
                        // lastId becomes the marker and the blocks are cleared.
                        if(containsId(netPage, getStoredLastId(1, entityName))){
                            Logger.log("返回的数据包含了本地数据库最大连续ID,数据已全部下载完毕完整了");
                            /** 存先进ID,清所有请求数据块*/
                            saveLastId(lastId, 1, entityName);
                            deleteAllRequests(1, entityName);
                        }else {
                            if(netPage.size() >= pageSize){
                                // A full page records a block from lastId down to the page's last
                                // recordId, with the count of saved items.
                                String maxId = netPage.get(netPage.size()-1).recordId();
                                saveRequestRange(lastId,maxId,newItems.size(),1,entityName);
                            }else{ /** 返回的少记录,说明中间没数据了*/
                                Logger.log("返回的数据条数小于分页条数,数据已全部下载完毕完整了");
                                /** 找到最大连续ID,清所有请求数据块*/
                                saveLastId(lastId, 1, entityName);
                                deleteAllRequests(1,entityName);
                            }
                        }
                    }
                }
                // Returns the local page, so newly saved rows appear in local order.
                return dataSource.queryLocalPage(null,currentPage,pageSize);
            }
        }
    }

    /**
     * Pages through fetchSyncPage from the recorded position and saves the items isNewItem accepts
     * with isSync true. After each page, the last operationId is written as idMax of the type 2
     * block, with idMin "0", so a later call resumes there. Returns false on a null page or a
     * failed save. Returns true after a short page or an exception, which is logged.
     */
    public boolean sync(int pageSize,DataSource<EntityClass> dataSource){
        Logger.log("开始同步操作");
        NearlyRequest request = findRequest(2,entityName);
        String syncStart = null;
        if(request != null){
            syncStart = request.getIdMax();
        }
        // Start position is the block's idMax, else getStartId, else "0".
        if(syncStart == null){ /** 首次进入同步数据全部*/
            syncStart = dataSource.getStartId();
        }
        // count restarts at 0 on each call, so the stored count covers only the current run.
        int count = 0 ;
        String idMin = null;
        int page = 1;
        do{
            if(syncStart ==null)
                syncStart = "0";
            try {
                List<EntityClass> syncPage = dataSource.fetchSyncPage(syncStart,page,pageSize);
                if(syncPage == null){
                    return false;
                }
                page ++;
                // An empty page throws here; the catch logs it and ends the loop, so sync returns
                // true.
                idMin = syncPage.get(syncPage.size() - 1).operationId();
                List<EntityClass> newItems = new ArrayList<EntityClass>();
                for(int i =0; i<syncPage.size(); i++){
                    if(dataSource.isNewItem(syncPage.get(i))){
                        newItems.add(syncPage.get(i));
                    }
                }
                count += newItems.size();
                Logger.log("同步操作,更新数据:" + newItems.size() + " ~> " + count);
                if(UtilNotNull.check(newItems)){
                    if(!dataSource.saveItems(newItems,true)){
                        Logger.log("更新数据失败,同步操作失败");
                        idMin = null;
                        return false;
                    }
                }

                if(request == null){
                    if(insertRequest(idMin,"0" ,count,2,entityName) > 0){
                        // Re-reads the row to learn its _id, so later pages update it instead of
                        // inserting again.
                        request = findRequest(2,entityName);
                    }
                }else{
                    updateRequest(request.getId(),idMin,"0" ,count,2,entityName);
                }

                // Cleared once recorded, and on a failed save, so that page is fetched again next
                // time; finally only records a page whose position was read but not yet written.
                idMin = null;
                // Waits 50 ms between pages.
                Thread.sleep(50);
                // A page shorter than pageSize is the end of the feed.
                if(syncPage.size() < pageSize){/** 返回条数少于分页条数,已到末尾*/
                    break;
                }
            }catch (Exception e){
                Logger.log(e);
                break;
            }finally {
               /** 本页数据未记录时补记同步区块*/
               if(idMin != null){
                   if(request == null){
                       insertRequest(idMin,"0" ,count,2,entityName);
                   }else{
                       updateRequest(request.getId(),idMin,"0" ,count,2,entityName);
                   }
                   idMin = null;
               }
            }
        }while (true);
         Logger.log("同步操作完成: " + "更新成功:" + count);
        return true;
    }
    @SuppressWarnings("unchecked")
    public boolean containsId(final List<EntityClass> entitys, final String id){
        if(!UtilNotNull.check(entitys)) return false;
        if(id == null) return false;
        String maxId = entitys.get(0).recordId();
        String minId = entitys.get(entitys.size() - 1).recordId();
        if(maxId.compareToIgnoreCase(id) < 0){
            return false;
        }
        if(minId.compareToIgnoreCase(id) > 0){
            return false;
        }
        return true;
    }
    public interface PagedRecord{
        public abstract String recordId();
        public abstract String operationId();
    }

    /**
     * Callbacks loadPage and sync rely on: fetchSyncPage returns null on failure, and saveItems
     * reports success.
     */
    public interface DataSource<EntityClass>{
        public abstract String getLatestId();
        public abstract String getStartId();
        public abstract boolean isNewItem(EntityClass entity);
        public abstract List<EntityClass> fetchSyncPage(String cursorId,int currentPage,int pageSize) throws JSONSerializingException;
        public abstract List<EntityClass> queryLocalPage(String cursorId,int currentPage,int pageSize);
        public abstract boolean saveItems(List<EntityClass> entitys,boolean isSync);
    }

    /**
     * For fetchNextPage, loadPage treats null as failure and an empty list as no more data.
     */
    public interface NetworkDataSource <EntityClass> extends DataSource<EntityClass>{
        public abstract List<EntityClass> fetchNextPage(String cursorId,int currentPage,int pageSize) throws  JSONSerializingException;
    }

}
