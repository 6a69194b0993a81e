/* Stand-in for RecyclerView-FlexibleDivider (not served here): the divider's builder (size and colour). */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    public abstract static class Builder<T extends Builder> {
        final Context context;
        int size = 1, color;

        protected Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            this.color = color;
            return (T) this;
        }
    }
}
