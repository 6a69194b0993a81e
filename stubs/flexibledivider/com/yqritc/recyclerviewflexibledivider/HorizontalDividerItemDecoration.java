/* Stand-in for RecyclerView-FlexibleDivider (not served here): a line of the builder's size and colour under each row, inset by its margin. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int size, margin;
    private final Paint paint = new Paint();

    HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        margin = builder.margin;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every child gets a line here, including the last row. By default, the library leaves the
        // last item without a divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - margin,
                    child.getBottom() + size, paint);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int margin;

        public Builder(Context context) {
            super(context);
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
