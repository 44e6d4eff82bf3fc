/*
 * Holds one dictum record, mapped by annotations to the table_dictum table in dictum.db and to
 * JSON keys, and exposed as a PageLoader.PagedRecord whose record id is dictumId and whose
 * operation id is operationId. Its three images arrive as text in imageCover, imageCenter and
 * imageEnd, usually as base64 data URIs. cacheBase64Image writes each one to a file in the app
 * cache dir, keeps the file URI in the matching path field and drops the text. Every image getter,
 * and getCoverImage, prefers that cached path over the raw text, so callers get either a file URI
 * or the original string. dictumId must be set before caching, because it names the files.
 */
package com.talretra.englishdictumstory.database;

import android.net.Uri;

import com.talretra.englishdictumstory.data.AssetFileUtil;
import com.talretra.englishdictumstory.data.PageLoader;
import com.xiaotian.base64.Base64;
import com.xiaotian.model.SQLColumn;
import com.xiaotian.model.SQLColumnType;
import com.xiaotian.model.SQLEntity;
import com.xiaotian.model.SQLId;
import com.xiaotian.model.SQLTable;
import com.xiaotian.model.provider.SQLContentProvider;
import com.xiaotian.serializer.json.JSONEntity;
import com.xiaotian.serializer.json.JSONField;
import com.xiaotian.util.UtilNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 名言模型
 */
@SQLEntity
@JSONEntity
@SQLTable(
		name = "table_dictum",
		version = 3,
		databaseName = "dictum.db",
		databaseType = SQLTable.DatabaseNameType.CONSTANT
)
@SQLContentProvider (
		authorities = "com.talretra.englishdictumstory.database.Dictum",
		contentPath = "dictum"
)
public class Dictum implements PageLoader.PagedRecord, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 作者
	 */
	@SQLColumn(name = "author", type = SQLColumnType.TEXT)
	@JSONField(name = "author", type = 3)
	private String author;
	/**
	 * 作者中文字
	 */
	@SQLColumn(name = "author_cn", type = SQLColumnType.TEXT)
	@JSONField(name = "authorCN", type = 3)
	private String authorCN;
	/**
	 * 作者简介
	 */
	@SQLColumn(name = "author_desc", type = SQLColumnType.TEXT)
	@JSONField(name = "authorDesc", type = 3)
	private String authorDesc;

	/**
	 * 内容
	 */
	@SQLColumn(name = "content", type = SQLColumnType.TEXT)
	@JSONField(name = "content", type = 3)
	private String content;
	/**
	 * 内容中文字
	 */
	@SQLColumn(name = "content_cn", type = SQLColumnType.TEXT)
	@JSONField(name = "contentCN", type = 3)
	private String contentCN;

	/**
	 * 时间
	 */
	@SQLColumn(name = "date", type = SQLColumnType.LONG)
	@JSONField(name = "date", type = 2)
	private Long date;

	/**
	 * 名言id
	 */
	@SQLColumn(name = "dictum_id", type = SQLColumnType.TEXT)
	@JSONField(name = "dictumId", type = 3)
	private String dictumId;

	/**
	 * 编辑者
	 */
	@SQLColumn(name = "editor", type = SQLColumnType.TEXT)
	@JSONField(name = "editor")
	private String editor;
	/**
	 * 编辑注解
	 */
	@SQLColumn(name = "editor_note", type = SQLColumnType.TEXT)
	@JSONField(name = "editorNote")
	private String editorNote;

	/**
	 * 图片(封面)
	 */
	@SQLColumn(name = "image_cover", type = SQLColumnType.TEXT)
	@JSONField(name = "imageCover", type = 3)
	private String imageCover;
	// File URI of the cached cover image, filled only by cacheBase64Image; unlike the fields
	// around it, it carries no SQL or JSON annotation.
	private String imageCoverPath;
	/**
	 * 图片(中间)
	 */
	@SQLColumn(name = "image_center", type = SQLColumnType.TEXT)
	@JSONField(name = "imageCenter", type = 3)
	private String imageCenter;
	// File URI of the cached centre image, set the same way as imageCoverPath.
	private String imageCenterPath;
	/**
	 * 图片（最后）
	 */
	@SQLColumn(name = "image_end", type = SQLColumnType.TEXT)
	@JSONField(name = "imageEnd", type = 3)
	private String imageEnd;
	// File URI of the cached last image, set the same way as imageCoverPath.
	private String imageEndPath;

	/**
	 * 关键字
	 */
	@SQLColumn(name = "key_word", type = SQLColumnType.TEXT)
	@JSONField(name = "keyWord")
	private String keyWord;
	/**
	 * 标题
	 */
	@SQLColumn(name = "title", type = SQLColumnType.TEXT)
	@JSONField(name = "title", type = 3)
	private String title;

	/**
	 * html
	 */
	@SQLColumn(name = "html", type = SQLColumnType.TEXT)
	@JSONField(name = "html", type = 3)
	private String html;

	/**
	 * 操作id
	 */
	@SQLColumn(name = "operation_id", type = SQLColumnType.TEXT)
	@JSONField(name = "operationId")
	private String operationId;

	/**
	 * 笔记
	 */
	@SQLColumn(name = "notes", type = SQLColumnType.TEXT)
	@JSONField(name = "notes")
	private String notes;
	@SQLColumn(name = "category", type = SQLColumnType.TEXT)
	@JSONField(name = "category", type = 3)
	private String category;

	/**
	 * 广告
	 */
	@SQLColumn(name = "ad", type = SQLColumnType.INTEGER)
	@JSONField(name = "ad", type = 5)
	private Integer ad;
	/**
	 * 点击量
	 */
	@SQLColumn(name = "hot", type = SQLColumnType.INTEGER)
	@JSONField(name = "hot", type = 5)
	private Integer hot;
	/**
	 * 喜欢
	 */
	@SQLColumn(name = "liked", type = SQLColumnType.INTEGER)
	@JSONField(name = "liked", type = 5)
	private Integer liked;
	/**
	 * 推荐
	 */
	@SQLColumn(name = "recommend", type = SQLColumnType.INTEGER)
	@JSONField(name = "recommend", type = 5)
	private Integer recommend;
	/**
	 * 分享量
	 */
	@SQLColumn(name = "shared", type = SQLColumnType.INTEGER)
	@JSONField(name = "shared", type = 5)
	private Integer shared;
	/**
	 * 类型
	 */
	@SQLColumn(name = "type", type = SQLColumnType.INTEGER)
	@JSONField(name = "type", type = 5)
	private Integer type;


	/**
	 * 删除状态
	 */
	@SQLColumn(name = "deleted", type = SQLColumnType.INTEGER)
	@JSONField(name = "deleted", type = 5)
	private Integer deleted;
	/**
	 * 最后一次访问日期
	 */
	@SQLColumn(name = "last_visit_date", type = SQLColumnType.LONG)
	@JSONField(name = "lastVisitDate", type = 2)
	private Long lastVisitDate;
	/**
	 * 字段id
	 */
	@SQLId
	@JSONField(serialize = false)
	private Integer id;


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Integer getAd() {
		return ad;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorCN() {
		return authorCN;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public String getContentCN() {
		return contentCN;
	}

	/**
	 * 获取首页封面图片
	 */
	public String getCoverImage() {
		// Tries the cached file URIs first, in the order cover, centre, end, and returns the first
		// that passes UtilNotNull.check; with only imageCenterPath set, for example, it returns
		// that even when imageCover still holds text.
		if (UtilNotNull.check(imageCoverPath)) {
			return imageCoverPath;
		} else if (UtilNotNull.check(imageCenterPath)) {
			return imageCenterPath;
		} else if (UtilNotNull.check(imageEndPath)) {
			return imageEndPath;
		}
		// No image was cached, so this falls back to the raw text fields in the same order, as
		// happens before cacheBase64Image runs or when its write failed.
		if (UtilNotNull.check(imageCover)) {
			return imageCover;
		} else if (UtilNotNull.check(imageCenter)) {
			return imageCenter;
		} else if (UtilNotNull.check(imageEnd)) {
			return imageEnd;
		}
		// No image of any kind is set.
		return null;
	}

	public Long getDate() {
		return date;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public String getDictumId() {
		return dictumId;
	}

	public String getEditor() {
		return editor;
	}

	public String getEditorNote() {
		return editorNote;
	}

	public Integer getHot() {
		return hot;
	}

	public String getHtml() {
		return html;
	}

	public Integer getId() {
		return id;
	}

	public String getImageCenter() {
		// Returns the cached file URI when present, otherwise the raw text, which may be a base64
		// data URI; the other two image getters work the same way.
		return UtilNotNull.check(imageCenterPath) ? this.imageCenterPath : this.imageCenter;
	}

	public String getImageCover() {
		return UtilNotNull.check(imageCoverPath) ? this.imageCoverPath : this.imageCover;
	}

	public String getImageEnd() {
		return UtilNotNull.check(imageEndPath) ? this.imageEndPath : this.imageEnd;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public Long getLastVisitDate() {
		return lastVisitDate;
	}

	public Integer getLiked() {
		return liked;
	}

	public String getNotes() {
		return notes;
	}

	public String getOperationId() {
		return operationId;
	}

	@Override
	public String operationId() {
		// Satisfies PageLoader.PagedRecord by returning the stored operationId unchanged.
		return getOperationId();
	}

	@Override
	public String recordId() {
		// The paged record is identified by dictumId, not by the SQL id.
		return this.getDictumId();
	}

	public Integer getRecommend() {
		return recommend;
	}

	public Integer getShared() {
		return shared;
	}

	public String getTitle() {
		return title;
	}

	public Integer getType() {
		return type;
	}

	// Accepts only five exact, case-sensitive prefixes, so a value such as
	// data:image/gif;base64,... or one with upper-case letters returns false and is never cached
	// to a file.
	public boolean isBase64Img(String data) {
		if (!UtilNotNull.check(data)) {
			return false;
		} else if (data.startsWith("data:image/jpeg;base64,")) {
			return true;
		} else if (data.startsWith("data:image/jpg;base64,")) {
			return true;
		} else if (data.startsWith("data:image/;base64,")) {
			return true;
		} else if (data.startsWith("data:image/*;base64,")) {
			return true;
		} else if (data.startsWith("data:image/png;base64,")) {
			return true;
		}
		return false;
	}

	public void cacheBase64Image() {
		// Each slot is handled only while its path is unset and its text passes the check, so a
		// second call does nothing for slots already cached.
		if (imageCoverPath == null && UtilNotNull.check(imageCover)) {
			// The file name joins dictumId with a two-letter suffix: dictumId 42 gives 42im.jpg
			// here, and 42ic.jpg and 42ie.jpg below; a null dictumId gives nullim.jpg.
			imageCoverPath = cacheBase64ImageToFile(String.format("%1$sim.jpg", dictumId), imageCover);
			// The text is dropped only on success; on a null result it stays, so the getters still
			// return it and a later call tries again.
			if (imageCoverPath != null) {
				imageCover = null;
			}
		}
		if (imageCenterPath == null && UtilNotNull.check(imageCenter)) {
			imageCenterPath = cacheBase64ImageToFile(String.format("%1$sic.jpg", dictumId), imageCenter);
			if (imageCenterPath != null) {
				imageCenter = null;
			}
		}
		if (imageEndPath == null && UtilNotNull.check(imageEnd)) {
			imageEndPath = cacheBase64ImageToFile(String.format("%1$sie.jpg", dictumId), imageEnd);
			if (imageEndPath != null) {
				imageEnd = null;
			}
		}
	}

	// Returns a file URI string for the decoded image, or null when data is not an accepted data
	// URI, when the file cannot be created, or when writing fails.
	public String cacheBase64ImageToFile(String fileName, String data) {
		if (isBase64Img(data)) {
			// The file goes in the directory AssetFileUtil.getAppCacheDir returns, under the name
			// the caller built.
			File file = new File(AssetFileUtil.getAppCacheDir(), fileName);
			// An existing file with this name is reused as it is, without decoding data or
			// comparing the two, so the first image cached under a name wins.
			if (file.exists()) {
				return Uri.fromFile(file).toString();
			} else {
				try {
					// Decodes only the text after the first comma, which the prefix check
					// guarantees exists. Decoded before the file is made, so bad data leaves none.
					byte[] buffer = Base64.decode(data.split(",")[1].getBytes());
					// createNewFile returns false if the file appeared since the exists check;
					// then nothing is written and the method ends with null.
					if (file.createNewFile()) {
						FileOutputStream ops = null;
						try {
							ops = new FileOutputStream(file);
							ops.write(buffer);
							ops.flush();
							// The finally block still closes the stream after this return.
							return Uri.fromFile(file).toString();
						} catch (IOException e) {
							e.printStackTrace();
							file.delete(); // a partial file would pass for the cached image later
						} finally {
							if (ops != null) {
								try {
									ops.close();
								} catch (IOException e) {
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}


	public void setAd(Integer ad) {
		this.ad = ad;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorCN(String authorCN) {
		this.authorCN = authorCN;
	}

	public void setAuthorDesc(String authorDesc) {
		this.authorDesc = authorDesc;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentCN(String contentCN) {
		this.contentCN = contentCN;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public void setDictumId(String dictumId) {
		this.dictumId = dictumId;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setEditorNote(String editorNote) {
		this.editorNote = editorNote;
	}

	public void setHot(Integer hot) {
		this.hot = hot;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImageCenter(String imageCenter) {
		this.imageCenter = imageCenter;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	public void setImageEnd(String imageEnd) {
		this.imageEnd = imageEnd;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setLastVisitDate(Long lastVisitDate) {
		this.lastVisitDate = lastVisitDate;
	}

	public void setLiked(Integer liked) {
		this.liked = liked;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public void setRecommend(Integer recommend) {
		this.recommend = recommend;
	}

	public void setShared(Integer shared) {
		this.shared = shared;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
