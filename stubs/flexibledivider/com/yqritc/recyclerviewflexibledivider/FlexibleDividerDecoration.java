/* Stand-in for RecyclerView-FlexibleDivider (not served here): the divider's size and colour, shared by its builders. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public static class Builder<T extends Builder> {
        protected final Context context;
        /**
         * An unset colour stays 0, which is transparent here. The library instead draws the
         * theme's listDivider when no colour is given.
         */
        protected int size = 2, color;

        public Builder(Context context) {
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
