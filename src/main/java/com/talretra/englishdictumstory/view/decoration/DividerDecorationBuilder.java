// Builds a coloured divider between the
// items of a RecyclerView.
package com.talretra.englishdictumstory.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of size pixels after every item but the last, painted in color: to the right of each item
 * in a horizontal list, below it in a vertical one.
 */
public class DividerDecorationBuilder {
    private final Context context;
    /**
     * No default colour: color() must be called before build(), which resolves this id.
     */
    private int colorRes;
    /**
     * The gap in pixels; at the default 0 there is no offset and the painted rectangles are empty.
     */
    private int size;

    public DividerDecorationBuilder(Context context) {
        this.context = context;
    }

    public DividerDecorationBuilder color(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public DividerDecorationBuilder size(int px) {
        this.size = px;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // The colour is resolved once here, so later color() calls do not change a decoration
        // already built.
        final Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, colorRes));
        // Copied, so later size() calls on the builder leave this decoration unchanged.
        final int gap = size;
        return new RecyclerView.ItemDecoration() {
            // Any layout manager that is not a LinearLayoutManager counts as vertical;
            // GridLayoutManager extends LinearLayoutManager, so it follows its orientation.
            private boolean horizontal(RecyclerView parent) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                return lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
            }

            private boolean isLast(View view, RecyclerView parent) {
                RecyclerView.Adapter<?> adapter = parent.getAdapter();
                // With no adapter every view counts as last, so nothing is offset or painted; with
                // 5 items only position 4 counts as last.
                return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The gap comes after each item, so the last item gets none and the list ends
                // flush.
                if (isLast(view, parent)) {
                    outRect.set(0, 0, 0, 0);
                } else if (horizontal(parent)) {
                    outRect.set(0, 0, gap, 0);
                } else {
                    outRect.set(0, 0, 0, gap);
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                boolean horizontal = horizontal(parent);
                // Only the attached children are painted; each rectangle fills exactly the space
                // reserved in getItemOffsets.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (isLast(child, parent)) continue;
                    if (horizontal) {
                        // A strip from the child's right edge, gap pixels wide and as tall as the
                        // child: a right edge at 200 with a gap of 8 fills x 200 to 208.
                        canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + gap, child.getBottom(), paint);
                    } else {
                        // A strip under the child, as wide as the child and gap pixels high.
                        canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + gap, paint);
                    }
                }
            }
        };
    }
}
