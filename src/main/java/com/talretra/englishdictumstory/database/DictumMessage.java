/*
 * Holds one message record, mapped by annotations to the table_dictum_message table in its own
 * dictumMessage.db and to JSON keys. It has only fields with getters and setters and no logic of
 * its own, and its cover and icon strings are stored as given, with none of the image caching that
 * Dictum does.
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

import java.io.Serializable;

/**
 * 名言消息模型
 */
@SQLEntity
@JSONEntity
@SQLTable(
		name = "table_dictum_message",
		version = 3,
		databaseName = "dictumMessage.db",
		databaseType = SQLTable.DatabaseNameType.CONSTANT
)
@SQLContentProvider (
		authorities = "com.talretra.englishdictumstory.database.DictumMessage",
		contentPath = "dictumMessage"
)
public class DictumMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	// Unlike the id in Dictum, which is kept out of JSON, this id is both the SQL id and the JSON
	// key id, with type 5 as the other Integer fields use.
	@SQLId
	@JSONField(name = "id", type = 5)
	private Integer id;

	/**
	 * 日期
	 */
	@SQLColumn(name = "date", type = SQLColumnType.LONG)
	@JSONField(name = "date", type = 2)
	private Long date;

	// messageId is a text column separate from the integer SQL id.
	@SQLColumn(name = "message_id", type = SQLColumnType.TEXT)
	@JSONField(name = "messageId")
	private String messageId;

	@SQLColumn(name = "title", type = SQLColumnType.TEXT)
	@JSONField(name = "title")
	private String title;

	@SQLColumn(name = "desc", type = SQLColumnType.TEXT)
	@JSONField(name = "desc")
	private String desc;

	// cover and icon are plain text columns; nothing here checks their form.
	@SQLColumn(name = "cover", type = SQLColumnType.TEXT)
	@JSONField(name = "cover")
	private String cover;

	@SQLColumn(name = "icon", type = SQLColumnType.TEXT)
	@JSONField(name = "icon")
	private String icon;

	@SQLColumn(name = "html", type = SQLColumnType.TEXT)
	@JSONField(name = "html")
	private String html;

	@SQLColumn(name = "type", type = SQLColumnType.INTEGER)
	@JSONField(name = "type", type = 5)
	private Integer type;

	// Column un_read maps to JSON key unRead; like type, it is an Integer read with JSON type 5.
	@SQLColumn(name = "un_read", type = SQLColumnType.INTEGER)
	@JSONField(name = "unRead", type = 5)
	private Integer unRead;


	public String getCover() {
		return cover;
	}

	public Long getDate() {
		return date;
	}

	public String getDesc() {
		return desc;
	}

	public String getHtml() {
		return html;
	}

	public String getIcon() {
		return icon;
	}

	public Integer getId() {
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public Integer getType() {
		return type;
	}

	public Integer getUnRead() {
		return unRead;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUnRead(Integer unRead) {
		this.unRead = unRead;
	}
}
