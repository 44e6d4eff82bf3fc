/*
 * Records one span of dictum ids, held as the string bounds dictumIdMin and dictumIdMax with a
 * count and a date, in its own dictumRequest.db table. Bounds are compared with
 * compareToIgnoreCase, so the order is by text and not by number: 10 sorts before 9. The overlap
 * checks and updateData call it on the stored bounds, so both must be set first, and updateData
 * only ever widens the span.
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
@SQLTable(
		name = "dictum_request",
		version = 3,
		databaseName = "dictumRequest.db",
		databaseType = SQLTable.DatabaseNameType.CONSTANT
)
@SQLContentProvider (
		authorities = "com.talretra.englishdictumstory.database.DictumRequest",
		contentPath = "dictumRequest"
)

public class DictumRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 字段id
	 */
	@SQLId
	private Integer id;

	@SQLColumn(name = "date", type = SQLColumnType.LONG)
	private Long date;

	@SQLColumn(name = "dictum_count", type = SQLColumnType.INTEGER)
	private Integer dictumCount;
	@SQLColumn(name = "dictum_id_max", type = SQLColumnType.TEXT)
	private String dictumIdMax;
	@SQLColumn(name = "dictum_id_min", type = SQLColumnType.TEXT)
	private String dictumIdMin;

	public Long getDate() {
		return date;
	}

	public Integer getDictumCount() {
		return dictumCount;
	}

	public String getDictumIdMax() {
		return dictumIdMax;
	}

	public String getDictumIdMin() {
		return dictumIdMin;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * 判断是否包含在此范围内
	 */
	public boolean isContainIds(DictumRequest request) {
		if (request == null) {
			return false;
		}
		String min = request.dictumIdMin;
		String max = request.dictumIdMax;
		// Returns true whenever the two spans overlap, not only when one lies inside the other:
		// stored b to d with request c to f gives true, since d is not below c and b is not above
		// f.
		if (dictumIdMax.compareToIgnoreCase(min) < 0) {
			return false;
		} else if (dictumIdMin.compareToIgnoreCase(max) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否包含在此范围内
	 */
	public boolean isContainIds(List<String> ids) {
		if (!UtilNotNull.check(ids)) {
			return false;
		}
		// The first and last elements are taken as the span, so ids must be sorted in the same
		// text order; the test then matches the overlap check above.
		String min = ids.get(0);
		String max = ids.get(ids.size() - 1);
		if (min.compareToIgnoreCase(dictumIdMax) > 0) {
			return false;
		} else if (max.compareToIgnoreCase(dictumIdMin) < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否超出此范围
	 */
	public boolean notContainIds(String min, String max) {
		// A bound that fails UtilNotNull.check gives false, not an error.
		if (!UtilNotNull.check(min)) {
			return false;
		} else if (!UtilNotNull.check(max)) {
			return false;
		} else if (max.compareToIgnoreCase(dictumIdMax) > 0) {
			return true;
		} else if (min.compareToIgnoreCase(dictumIdMin) < 0) {
			return true;
		}
		return false;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public void setDictumCount(Integer dictumCount) {
		this.dictumCount = dictumCount;
	}

	public void setDictumIdMax(String dictumIdMax) {
		this.dictumIdMax = dictumIdMax;
	}

	public void setDictumIdMin(String dictumIdMin) {
		this.dictumIdMin = dictumIdMin;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void updateData(DictumRequest request) {
		if (request == null) {
			return;
		}
		// Each bound moves only outward; dictumCount and date are left as they are.
		if (request.getDictumIdMax().compareToIgnoreCase(dictumIdMax) > 0) {
			dictumIdMax = request.getDictumIdMax();
		}
		if (request.getDictumIdMin().compareToIgnoreCase(dictumIdMin) < 0) {
			dictumIdMin = request.getDictumIdMin();
		}
	}

	// The arguments come max first, then min; count replaces dictumCount rather than adding to it.
	public void updateData(String max, String min, int count) {
		if (max.compareToIgnoreCase(dictumIdMax) > 0) {
			dictumIdMax = max;
		}
		if (min.compareToIgnoreCase(dictumIdMin) < 0) {
			dictumIdMin = min;
		}
		dictumCount = count;
	}
}
