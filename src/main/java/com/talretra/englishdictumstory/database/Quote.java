/*
 * Holds one quote with its text, translations, authors, categories and editing notes, mapped both
 * to JSON keys and to columns of a table in its own database through annotations. Eight fields are
 * marked serialize = false: the click, display and visit counts, the favorite, feedback and shared
 * flags, and the last display and visit dates; they have columns but are kept out of JSON output.
 * The updateType field goes the other way, with a JSON key and no column. Apart from
 * getContentWrapSpace, every method reads or writes one field, and the class is final, so it
 * cannot be subclassed.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.SQLColumn;
import com.xiaotian.model.SQLColumnType;
import com.xiaotian.model.SQLEntity;
import com.xiaotian.model.SQLId;
import com.xiaotian.model.SQLTable;
import com.xiaotian.model.provider.SQLContentProvider;
import com.xiaotian.serializer.json.JSONEntity;
import com.xiaotian.serializer.json.JSONField;

@SQLEntity
@SQLTable(name = "table_quote", version = 3, databaseName = "quote.db",
        databaseType = SQLTable.DatabaseNameType.CONSTANT)
@SQLContentProvider(contentPath = "quote", authorities = "com.talretra.everydayenglish.database.Quote")
@JSONEntity
public final class Quote {

    @SQLId
    @JSONField(name = "id")
    private Integer id;

    /**
     * Category ids are text, so sorting or comparing them follows string order, where "10" comes
     * before "9".
     */
    @JSONField(name = "categoryId")
    @SQLColumn(name = "category_id", type = SQLColumnType.TEXT)
    private String categoryId;

    @JSONField(name = "categorySubId")
    @SQLColumn(name = "category_sub_id", type = SQLColumnType.TEXT)
    private String categorySubId;

    /**
     * Column default is 0 and the value is left out of JSON output. A Quote created in code holds
     * null here until set, so callers adding to it must deal with null before unboxing.
     */
    @JSONField(serialize = false)
    @SQLColumn(name = "click_count", type = SQLColumnType.LONG, defaultValue = "0")
    private Long clickCount;

    @JSONField(name = "content")
    @SQLColumn(name = "content", type = SQLColumnType.TEXT)
    private String content;

    /**
     * A general and a USA articulation are kept in separate columns; neither is derived from the
     * other in this class.
     */
    @JSONField(name = "contentArticulation")
    @SQLColumn(name = "content_articulation", type = SQLColumnType.TEXT)
    private String contentArticulation;

    @JSONField(name = "contentArticulationUSA")
    @SQLColumn(name = "content_articulation_usa", type = SQLColumnType.TEXT)
    private String contentArticulationUSA;

    @JSONField(name = "contentAuthor")
    @SQLColumn(name = "content_author", type = SQLColumnType.TEXT)
    private String contentAuthor;

    @SQLColumn(name = "content_author_id", type = SQLColumnType.TEXT)
    @JSONField(name = "contentAuthorId")
    private String contentAuthorId;

    @JSONField(name = "contentAuthorTranslate")
    @SQLColumn(name = "content_author_translate", type = SQLColumnType.TEXT)
    private String contentAuthorTranslate;

    @JSONField(name = "contentCorrelationUrl")
    @SQLColumn(name = "content_correlation_url", type = SQLColumnType.TEXT)
    private String contentCorrelationUrl;

    @JSONField(name = "contentDescription")
    @SQLColumn(name = "content_description", type = SQLColumnType.TEXT)
    private String contentDescription;

    @JSONField(name = "contentFrom")
    @SQLColumn(name = "content_from", type = SQLColumnType.TEXT)
    private String contentFrom;

    /**
     * contentNote and contentNotes are distinct fields with their own keys and columns; writing
     * one leaves the other untouched.
     */
    @JSONField(name = "contentNote")
    @SQLColumn(name = "content_note", type = SQLColumnType.TEXT)
    private String contentNote;

    @JSONField(name = "contentNotes")
    @SQLColumn(name = "content_notes", type = SQLColumnType.TEXT)
    private String contentNotes;

    @JSONField(name = "contentTranslate")
    @SQLColumn(name = "content_translate", type = SQLColumnType.TEXT)
    private String contentTranslate;

    @JSONField(name = "contentTranslateAbout")
    @SQLColumn(name = "content_translate_about", type = SQLColumnType.TEXT)
    private String contentTranslateAbout;

    @JSONField(name = "contentTranslateAuthor")
    @SQLColumn(name = "content_translate_author", type = SQLColumnType.TEXT)
    private String contentTranslateAuthor;

    @JSONField(name = "contentTranslateAuthorId")
    @SQLColumn(name = "content_translate_author_id", type = SQLColumnType.TEXT)
    private String contentTranslateAuthorId;

    /**
     * This date, like tidyDate, is kept as text exactly as received, while lastDisplayDate and
     * lastVisitDate are LONG columns, so the two kinds cannot be compared without parsing.
     */
    @JSONField(name = "contentTranslateDate")
    @SQLColumn(name = "content_translate_date", type = SQLColumnType.TEXT)
    private String contentTranslateDate;

    @JSONField(name = "contentTranslateDescription")
    @SQLColumn(name = "content_translate_description", type = SQLColumnType.TEXT)
    private String contentTranslateDescription;

    @JSONField(name = "contentTranslateNote")
    @SQLColumn(name = "content_translate_note", type = SQLColumnType.TEXT)
    private String contentTranslateNote;

    /**
     * Counter with column default 0, kept out of JSON; it is changed only through setDisplayCount.
     */
    @JSONField(serialize = false)
    @SQLColumn(name = "display_count", type = SQLColumnType.LONG, defaultValue = "0")
    private Long displayCount;

    /**
     * The three flags are Short columns with default 0 and are kept out of JSON; the class gives
     * no meaning to any value, so which values count as set is up to the callers.
     */
    @JSONField(serialize = false)
    @SQLColumn(name = "is_favorite", type = SQLColumnType.SHORT, defaultValue = "0")
    private Short isFavorite;

    @JSONField(serialize = false)
    @SQLColumn(name = "is_feedback", type = SQLColumnType.SHORT, defaultValue = "0")
    private Short isFeedback;

    @JSONField(serialize = false)
    @SQLColumn(name = "is_shared", type = SQLColumnType.SHORT, defaultValue = "0")
    private Short isShared;

    /**
     * Column named key; neither it nor shortKey is checked for uniqueness in this class.
     */
    @JSONField(name = "key")
    @SQLColumn(name = "key", type = SQLColumnType.TEXT)
    private String key;

    /**
     * Column default is -1, not 0 as for the counters, and a Quote built in code holds null here
     * instead until set.
     */
    @JSONField(serialize = false)
    @SQLColumn(name = "last_display_date", type = SQLColumnType.LONG, defaultValue = "-1")
    private Long lastDisplayDate;

    @JSONField(serialize = false)
    @SQLColumn(name = "last_visit_date", type = SQLColumnType.LONG, defaultValue = "-1")
    private Long lastVisitDate;

    @JSONField(name = "quoteId")
    @SQLColumn(name = "quote_id", type = SQLColumnType.TEXT)
    private String quoteId;

    @JSONField(name = "shortKey")
    @SQLColumn(name = "short_key", type = SQLColumnType.TEXT)
    private String shortKey;

    /**
     * DOUBLE with default -1 and, unlike the counters, carried in JSON; as a double it can take a
     * value that falls between two existing ones.
     */
    @JSONField(name = "showOrderNumber")
    @SQLColumn(name = "show_order_number", type = SQLColumnType.DOUBLE, defaultValue = "-1")
    private Double showOrderNumber;

    /**
     * Spelled tiderAuthorId in the field, the JSON key and the column alike, so a rename must
     * change all three together.
     */
    @JSONField(name = "tiderAuthorId")
    @SQLColumn(name = "tider_author_id", type = SQLColumnType.TEXT)
    private String tiderAuthorId;

    @JSONField(name = "tidier")
    @SQLColumn(name = "tidier", type = SQLColumnType.TEXT)
    private String tidier;

    @JSONField(name = "tidierNote")
    @SQLColumn(name = "tidier_note", type = SQLColumnType.TEXT)
    private String tidierNote;

    /**
     * Text column, not LONG, so no ordering by time is possible without parsing.
     */
    @JSONField(name = "tidyDate")
    @SQLColumn(name = "tidy_date", type = SQLColumnType.TEXT)
    private String tidyDate;

    @JSONField(name = "type")
    @SQLColumn(name = "type", type = SQLColumnType.INTEGER, defaultValue = "0")
    private Integer type;

    /**
     * Marked persistent = false: it has a JSON key but no column, so a Quote read from the table
     * carries null here until set.
     */
    @JSONField("updateType")
    @SQLColumn(persistent = false)
    private String updateType;

    /**
     * Counter with column default 0 and no JSON output, kept like clickCount and displayCount.
     */
    @JSONField(serialize = false)
    @SQLColumn(defaultValue = "0", name = "visit_count", type = SQLColumnType.LONG)
    private Long visitCount;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategorySubId() {
        return categorySubId;
    }

    public Long getClickCount() {
        return clickCount;
    }

    public String getContent() {
        return content;
    }

    public String getContentArticulation() {
        return contentArticulation;
    }

    public String getContentArticulationUSA() {
        return contentArticulationUSA;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public String getContentAuthorId() {
        return contentAuthorId;
    }

    public String getContentAuthorTranslate() {
        return contentAuthorTranslate;
    }

    public String getContentCorrelationUrl() {
        return contentCorrelationUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentFrom() {
        return contentFrom;
    }

    public String getContentNote() {
        return contentNote;
    }

    public String getContentNotes() {
        return contentNotes;
    }

    public String getContentTranslate() {
        return contentTranslate;
    }

    public String getContentTranslateAbout() {
        return contentTranslateAbout;
    }

    public String getContentTranslateAuthor() {
        return contentTranslateAuthor;
    }

    public String getContentTranslateAuthorId() {
        return contentTranslateAuthorId;
    }

    public String getContentTranslateDate() {
        return contentTranslateDate;
    }

    public String getContentTranslateDescription() {
        return contentTranslateDescription;
    }

    public String getContentTranslateNote() {
        return contentTranslateNote;
    }

    public String getContentWrapSpace() {
        return content.replace(" ", "\u00A0");
    }

    public Long getDisplayCount() {
        return displayCount;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the boxed Short as stored; it may be null on an instance not filled from the table.
     */
    public Short getIsFavorite() {
        return isFavorite;
    }

    public Short getIsFeedback() {
        return isFeedback;
    }

    public Short getIsShared() {
        return isShared;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns null rather than the -1 column default on a Quote that was never set from a row.
     */
    public Long getLastDisplayDate() {
        return lastDisplayDate;
    }

    public Long getLastVisitDate() {
        return lastVisitDate;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public String getShortKey() {
        return shortKey;
    }

    /**
     * Returns the boxed Double, which is null until set, so unboxing it for sorting needs a null
     * check.
     */
    public Double getShowOrderNumber() {
        return showOrderNumber;
    }

    public String getTiderAuthorId() {
        return tiderAuthorId;
    }

    public String getTidier() {
        return tidier;
    }

    public String getTidierNote() {
        return tidierNote;
    }

    public String getTidyDate() {
        return tidyDate;
    }

    public Integer getType() {
        return type;
    }

    public String getUpdateType() {
        return updateType;
    }

    public Long getVisitCount() {
        return visitCount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategorySubId(String categorySubId) {
        this.categorySubId = categorySubId;
    }

    /**
     * Stores the value as given; no increment happens here, so callers read, add and write back.
     */
    public void setClickCount(Long clickCount) {
        this.clickCount = clickCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentArticulation(String contentArticulation) {
        this.contentArticulation = contentArticulation;
    }

    public void setContentArticulationUSA(String contentArticulationUSA) {
        this.contentArticulationUSA = contentArticulationUSA;
    }

    public void setContentAuthor(String contentAuthor) {
        this.contentAuthor = contentAuthor;
    }

    public void setContentAuthorId(String contentAuthorId) {
        this.contentAuthorId = contentAuthorId;
    }

    public void setContentAuthorTranslate(String contentAuthorTranslate) {
        this.contentAuthorTranslate = contentAuthorTranslate;
    }

    public void setContentCorrelationUrl(String contentCorrelationUrl) {
        this.contentCorrelationUrl = contentCorrelationUrl;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setContentFrom(String contentFrom) {
        this.contentFrom = contentFrom;
    }

    public void setContentNote(String contentNote) {
        this.contentNote = contentNote;
    }

    public void setContentNotes(String contentNotes) {
        this.contentNotes = contentNotes;
    }

    public void setContentTranslate(String contentTranslate) {
        this.contentTranslate = contentTranslate;
    }

    public void setContentTranslateAbout(String contentTranslateAbout) {
        this.contentTranslateAbout = contentTranslateAbout;
    }

    public void setContentTranslateAuthor(String contentTranslateAuthor) {
        this.contentTranslateAuthor = contentTranslateAuthor;
    }

    public void setContentTranslateAuthorId(String contentTranslateAuthorId) {
        this.contentTranslateAuthorId = contentTranslateAuthorId;
    }

    public void setContentTranslateDate(String contentTranslateDate) {
        this.contentTranslateDate = contentTranslateDate;
    }

    public void setContentTranslateDescription(String contentTranslateDescription) {
        this.contentTranslateDescription = contentTranslateDescription;
    }

    public void setContentTranslateNote(String contentTranslateNote) {
        this.contentTranslateNote = contentTranslateNote;
    }

    public void setDisplayCount(Long displayCount) {
        this.displayCount = displayCount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Accepts any Short, including null, with no range check.
     */
    public void setIsFavorite(Short isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsFeedback(Short isFeedback) {
        this.isFeedback = isFeedback;
    }

    public void setIsShared(Short isShared) {
        this.isShared = isShared;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Takes the value as given; nothing here checks it against lastVisitDate or any other date.
     */
    public void setLastDisplayDate(Long lastDisplayDate) {
        this.lastDisplayDate = lastDisplayDate;
    }

    public void setLastVisitDate(Long lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setShortKey(String shortKey) {
        this.shortKey = shortKey;
    }

    /**
     * No range check: -1 or any fraction is stored unchanged.
     */
    public void setShowOrderNumber(Double showOrderNumber) {
        this.showOrderNumber = showOrderNumber;
    }

    public void setTiderAuthorId(String tiderAuthorId) {
        this.tiderAuthorId = tiderAuthorId;
    }

    public void setTidier(String tidier) {
        this.tidier = tidier;
    }

    public void setTidierNote(String tidierNote) {
        this.tidierNote = tidierNote;
    }

    public void setTidyDate(String tidyDate) {
        this.tidyDate = tidyDate;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * The value set here appears in JSON output but is never written to a column.
     */
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    /**
     * Stores the new total as given; the caller is responsible for counting up from the old value.
     */
    public void setVisitCount(Long visitCount) {
        this.visitCount = visitCount;
    }

}
