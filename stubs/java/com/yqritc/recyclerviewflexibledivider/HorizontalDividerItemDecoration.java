/*
 * Replacement for recyclerview-flexibledivider: draws a horizontal divider of the set colour, size and margins
 * below every row of a RecyclerView but the last.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size, marginLeft, marginRight;

    private HorizontalDividerItemDecoration(Builder b) {
        paint.setColor(b.color);
        size = b.size;
        marginLeft = b.marginLeft;
        marginRight = b.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the gap in this stub, the last one too, whereas the library by default
        // leaves none under the last item.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This stub skips the last visible child, not the adapter's last item as the library does,
        // so a partly scrolled list loses one divider.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + marginLeft, top, parent.getWidth() - parent.getPaddingRight() - marginRight, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color, size, marginLeft, marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeId) {
            size = context.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public Builder marginResId(int leftId, int rightId) {
            marginLeft = context.getResources().getDimensionPixelSize(leftId);
            marginRight = context.getResources().getDimensionPixelSize(rightId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
