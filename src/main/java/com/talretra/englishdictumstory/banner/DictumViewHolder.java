/*
 * Binds one Dictum to a RecyclerView card and handles taps on the card, its like label and its
 * share label. bind fills the views and lazily creates the ShareHelper and DictumDao the clicks
 * need, so before any bind every click does nothing. A card tap opens the detail screen with the
 * Dictum in the bundle, a like tap flips the stored liked flag, and a share tap sends text and
 * marks the item shared.
 */
package com.talretra.englishdictumstory.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.activity.ActivityDictumDetail;
import com.talretra.englishdictumstory.activity.BaseActivity;
import com.talretra.englishdictumstory.common.ShareHelper;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.data.ImageLoader;
import com.talretra.englishdictumstory.database.Dictum;

public final class DictumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private CardView cardView;
	private View contentLayout;
	private ImageView coverImage;
	private TextView titleView;
	private TextView contentView;
	private TextView editorView;
	private TextView likeView;
	private TextView shareView;

	private Context context;
	private Dictum dictum;
	private ShareHelper shareHelper;
	private DictumDao likeStore;

	public DictumViewHolder(View itemView) {
		super(itemView);
		cardView = itemView.findViewById(R.id.card_view);
		contentLayout = itemView.findViewById(R.id.ll_content);
		coverImage = itemView.findViewById(R.id.iv_cover);
		titleView = itemView.findViewById(R.id.tv_title);
		contentView = itemView.findViewById(R.id.tv_content);
		editorView = itemView.findViewById(R.id.tv_editor);
		likeView = itemView.findViewById(R.id.tv_like);
		shareView = itemView.findViewById(R.id.tv_share);

		cardView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	public void bind(Context context, Dictum dictum) {
		// Returns early when the new item equals the bound one, both null included, so a first
		// bind with null creates no helpers and sets no views.
		if (this.dictum == null ? dictum == null : this.dictum.equals(dictum)) {
			return;
		}

		if (shareHelper == null) {
			shareHelper = new ShareHelper(context);
		}
		if (likeStore == null) {
			likeStore = new DictumDao(context);
		}

		this.dictum = dictum;
		this.context = context;

		ImageLoader.display(ImageLoader.getOptions(context), coverImage, (dictum == null) ? null : dictum.getCoverImage());

		// Null fields become empty text, and a missing editor shows a fixed default label.
		titleView.setText((dictum == null || dictum.getTitle() == null) ? "" : dictum.getTitle());
		contentView.setText((dictum == null || dictum.getContent() == null) ? "" : dictum.getContent());
		editorView.setText((dictum == null || dictum.getEditor() == null) ? "花香故事" : dictum.getEditor());
		// A null liked value counts as 0; any non-zero value shows the selected icon.
		int isLiked = (dictum == null || dictum.getLiked() == null) ? 0 : dictum.getLiked();
		int resId = (isLiked == 0) ? R.drawable.ic_like_story : R.drawable.ic_like_story_sel;
		likeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getId() == R.id.card_view) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.talretra.englishdictumstory.common.KEY_DICTUM", dictum);
			// Only a BaseActivity context can open the detail screen; any other context ignores
			// the tap.
			BaseActivity activity = (context instanceof BaseActivity) ? (BaseActivity) context : null;
			if (activity != null) {
				activity.startActivity(ActivityDictumDetail.class, bundle);
			}
		} else if (v != null && v.getId() == R.id.tv_like) {
			// Toggle rule: 0 becomes 1 and any other value becomes 0, e.g. 2 becomes 0.
			int nowLiked = dictum == null || dictum.getLiked() == null ? 0 : dictum.getLiked();
			nowLiked = (nowLiked == 0) ? 1 : 0;
			long affectedCount = likeStore == null ? 0L : likeStore.updateLiked(dictum == null ? null : dictum.getId(), nowLiked);
			// The model and icon change only when the DAO reports at least one updated row,
			// keeping the screen in step with the stored flag.
			if (affectedCount > 0) {
				if (dictum != null) {
					dictum.setLiked(nowLiked);
				}
				int resId = (nowLiked == 0) ? R.drawable.ic_like_story : R.drawable.ic_like_story_sel;
				likeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			}
		} else if (v != null && v.getId() == R.id.tv_share) {
			if (shareHelper != null) {
				// A null title, content or getContentCN value formats as the text null inside the
				// share message.
				String content = String.format("[%1$s]\r\n%2$s\r\n%3$s\r\n\r\n更多内容请下载App[故事学英语]",
						dictum == null ? null : dictum.getTitle(),
						dictum == null ? null : dictum.getContent(),
						dictum == null ? null : dictum.getContentCN());
				shareHelper.shareText("分享故事", content);
			}
			// The share is recorded after the share call, with a null id when no item is bound.
			if (likeStore != null) {
				likeStore.markShared(dictum == null ? null : dictum.getId());
			}
		}
	}
}
