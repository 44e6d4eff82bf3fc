/*
 * Shows one DictumMessage passed in through the launching Intent: its title goes on the toolbar,
 * and its cover image is loaded with Glide into iv_content and resized to the screen width.
 * onCreate must set the layout before loadCover runs, because the toolbar and the image view are
 * both found through findViewCached, which searches the inflated content. When ads are enabled,
 * the banner slot and six ad slots are handed to AdDispatcher, followed by an overlay call.
 */
package com.talretra.englishdictumstory.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ResourceIds;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.data.ActivityHelper;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.data.ImageLoader;
import com.talretra.englishdictumstory.database.DictumMessage;
import com.xiaotian.common.Mylog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 名人名言消息
 */
public final class ActivityDictumMessage extends BaseActivity {

    /**
     * Maps view ids to views already found, so repeated lookups of the toolbar and image view skip
     * findViewById; it is created on first use.
     */
    private HashMap viewCache;
    private DictumMessage message;

    /**
     * A null lookup result is stored too, but it reads back as a miss, so an id not in the layout
     * is searched again on every call.
     */
    public View findViewCached(int id) {
        View view;

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final void loadCover() {
        Toolbar toolbar = (Toolbar) findViewCached(ResourceIds.ViewId.toolbar);
        // message is null when the Intent carried no DictumMessage; the title is then null, and
        // the cover below is requested with a null source.
        toolbar.setTitle(message != null ? message.getTitle() : null);

        RequestBuilder<Bitmap> loader = ImageLoader
                .create(getActivity(), new ImageLoader.Options())
            .listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onResourceReady(Bitmap resource, Object model,
                                 Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                    // A null bitmap gives zero sizes, which the check below rejects, so nothing is
                    // shown.
                    float srcWidth = resource != null ? (float) resource.getWidth() : 0f;
                    float srcHeight = resource != null ? (float) resource.getHeight() : 0f;

                    Resources resources = getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    float scrWidth = (float) displayMetrics.widthPixels;

                    if (srcWidth > 0 && srcHeight > 0) {
                        // scale the image to the screen width, keeping its aspect ratio
                        float iconHeight = scrWidth * srcHeight / srcWidth;

                        ImageView icon = (ImageView) findViewCached(ResourceIds.ViewId.iv_content);
                        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                        // For a 600x400 bitmap on a 1080-pixel-wide screen, iconHeight is
                        // 1080*400/600 = 720, so the view becomes 720 pixels high; any fraction is
                        // dropped by the int cast.
                        layoutParams.height = (int) iconHeight;
                        icon.setLayoutParams(layoutParams);

                        ((ImageView)findViewCached(ResourceIds.ViewId.iv_content)).setImageBitmap(resource);
                        Mylog.info("显示图片:高度=" + iconHeight);
                    }
                    return true;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                  Target<Bitmap> target, boolean isFirstResource) {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target's own failure handling, and the image view is left as it was.
                    return true;
                }

            });

        ImageLoader.load(loader, (ImageView) findViewCached(ResourceIds.ViewId.iv_content),
                message != null ? message.getCover() : null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable messageExtra = getIntent().getSerializableExtra("com.talretra.englishdictumstory.common.KEY_MESSAGE");
        // A missing extra, or anything under that key that is not a DictumMessage, leaves message
        // null.
        message = (DictumMessage) (messageExtra instanceof DictumMessage ? messageExtra : null);

        setContentView(R.layout.activity_dictum_message);

        ActivityHelper.init(this);

        setSupportActionBar((Toolbar)findViewCached(ResourceIds.ViewId.toolbar));
        ((Toolbar)findViewCached(ResourceIds.ViewId.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    finish();
                }

            });

        loadCover();

        if (AppConfig.getAdEnabled()) {
            // The banner slot flb0 and then the slots fl0 to fl5 all get the same sampled call
            // with identical arguments; they are looked up with findViewById rather than through
            // the cache.
            AdDispatcher.showBannerSampled(this, findViewById(R.id.flb0),
                2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl0), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl1), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl2), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl3), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl4), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl5), 2, 1);
            AdDispatcher.showOverlay(this, 5,
                1, true);
        }
    }

}
