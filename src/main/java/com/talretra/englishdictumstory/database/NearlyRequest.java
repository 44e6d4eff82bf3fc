/*
 * Records a range of string ids, bounded by idMin and idMax, together with a date, a count and a
 * type, as a row in its own database table. Ids are compared with compareToIgnoreCase, so ordering
 * is lexicographic, not numeric: "9" sorts after "10". The isContainIds overloads report whether
 * another range or an id list overlaps this one, notContainIds reports whether a range reaches
 * past it, and the updateData overloads widen the bounds to cover a merged range. Every one of
 * these reads idMin and idMax directly, so both must be set before any of them is called.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.SQLColumn;
import com.xiaotian.model.SQLColumnType;
import com.xiaotian.model.SQLEntity;
import com.xiaotian.model.SQLId;
import com.xiaotian.model.SQLTable;
import com.xiaotian.model.provider.SQLContentProvider;
import com.xiaotian.util.UtilNotNull;

import java.io.Serializable;
import java.util.List;

@SQLEntity
@SQLTable(name = "nearly_request", version = 3, databaseName = "nearlyRequest.db",
        databaseType = SQLTable.DatabaseNameType.CONSTANT)
@SQLContentProvider(contentPath = "nearlyRequest", authorities = "com.talretra.everydayenglish.database.NearlyRequest")
public class NearlyRequest implements Serializable {

    /**
     * Fixed value, so serialized instances keep matching as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key; it has no relation to the text range bounds below.
     */
    @SQLId
    private Integer id;

    @SQLColumn(name = "idMin", type = SQLColumnType.TEXT)
    private String idMin;

    @SQLColumn(name = "idMax", type = SQLColumnType.TEXT)
    private String idMax;

    @SQLColumn(name = "date", type = SQLColumnType.LONG)
    private Long date;

    @SQLColumn(name = "idOperation", type = SQLColumnType.TEXT)
    private String idOperation;

    @SQLColumn(name = "identity", type = SQLColumnType.TEXT)
    private String identity;

    /**
     * Running total built up by updateData(String, String, int); null means nothing has been added
     * yet.
     */
    @SQLColumn(name = "count", type = SQLColumnType.INTEGER)
    private Integer count;

    @SQLColumn(name = "type", type = SQLColumnType.INTEGER)
    private Integer type;


    public NearlyRequest() {

    }

    public Integer getCount() {
        return count;
    }

    public Long getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public String getIdMax() {
        return idMax;
    }

    public String getIdMin() {
        return idMin;
    }

    public String getIdOperation() {
        return idOperation;
    }

    public String getIdentity() {
        return identity;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Tests overlap, not containment: it fails only when this range ends before the other starts
     * or starts after the other ends. Example: this [b, d] and other [c, f] give "d" not below
     * "c", then "b" <= "f", so true; this [b, d] and other [e, f] give "d" < "e", so false.
     */
    public boolean isContainIds(NearlyRequest nearlyRequest) {
        // A null argument counts as no overlap.
        if (nearlyRequest == null) {
            return false;
        }
        String start = nearlyRequest.idMin;
        String end = nearlyRequest.idMax;
        if (idMax.compareToIgnoreCase(start) < 0) {
            return false;
        }
        return idMin.compareToIgnoreCase(end) <= 0;
    }

    /**
     * 判断此近期请求是否包含某些id进行的请求，也可以说是某些id的是否在此近期请求的范围中
     *
     * @return true表示包含
     */
    public boolean isContainIds(List<String> ids) {
        // When UtilNotNull.check rejects the list, false is returned before get(0) runs.
        if (!UtilNotNull.check(ids)) {
            return false;
        }
        // Only the first and last entries are read and taken as the low and high ends, so the list
        // must be sorted ascending in the same case-insensitive order; ids in between are not
        // checked.
        String start = ids.get(0);
        String end = ids.get(ids.size() - 1);
        // Same overlap test as the other overload, seen from the list side: ids ["c", "e"] against
        // bounds [a, d] give "c" <= "d" and "e" >= "a", so true.
        if (start.compareToIgnoreCase(idMax) > 0) {
            return false;
        }
        return end.compareToIgnoreCase(idMin) >= 0;
    }

    /**
     * Returns true when the given range reaches past the stored bounds on either end; a range
     * inside or equal to the bounds gives false. Example: bounds [c, f], start "d", end "g": "g" >
     * "f", so true.
     */
    public boolean notContainIds(String start, String end) {
        // A start or end rejected by UtilNotNull.check also yields false, the same answer as a
        // range lying inside the bounds.
        if (!UtilNotNull.check(start)) {
            return false;
        }
        if (!UtilNotNull.check(end)) {
            return false;
        }
        if (end.compareToIgnoreCase(idMax) > 0) {
            return true;
        }
        return start.compareToIgnoreCase(idMin) < 0;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdMax(String idMax) {
        this.idMax = idMax;
    }

    public void setIdMin(String idMin) {
        this.idMin = idMin;
    }

    public void setIdOperation(String idOperation) {
        this.idOperation = idOperation;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }


    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Widens this range to the union of both; date, count, type, identity and idOperation are left
     * as they were. The other request's bounds must be non-null, since compareToIgnoreCase is
     * called on them.
     */
    public void updateData(NearlyRequest nearlyRequest) {
        if (nearlyRequest == null) {
            return;
        }
        if (nearlyRequest.getIdMax().compareToIgnoreCase(idMax) > 0) {
            idMax = nearlyRequest.getIdMax();
        }
        if (nearlyRequest.getIdMin().compareToIgnoreCase(idMin) < 0) {
            idMin = nearlyRequest.getIdMin();
        }
    }

    /**
     * Widens the bounds as the other overload does and adds count to the running total. Example:
     * bounds [c, f], count null, call ("h", "d", 5) gives [c, h] and count 5; then ("e", "a", 3)
     * gives [a, h] and count 8.
     */
    public void updateData(String maxId, String minId, int count) {
        if (maxId.compareToIgnoreCase(idMax) > 0) {
            idMax = maxId;
        }
        if (minId.compareToIgnoreCase(idMin) < 0) {
            idMin = minId;
        }
        // A null count, as on a new instance, is replaced rather than added to, because unboxing
        // null would throw.
        if (this.count == null) {
            this.count = count;
        } else {
            this.count += count;
        }
    }
}
