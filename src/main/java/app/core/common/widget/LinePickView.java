/*
 * Builds one AlertDialog with count equal-width ListViews in a row. Subclasses fill columns
 * through setColumn, put column listeners into the package-visible listeners array, and implement
 * onPicked, which the OK button calls. onPicked reads each column through position and selected.
 * Entries at the same index of columns, items and listeners belong to the same column.
 */
package app.core.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of linked columns, each a list of IPickerViewData items: tapping an item selects it and tells that
 * column's listener (which loads the next column); a new column selects its first item; OK hands back the picks.
 */
public abstract class LinePickView {
    public interface OnColumnSelectListener {
        void onSelected(int position, Object item);
    }

    private final ListView[] columns;
    /**
     * items[i] is the list shown in column i. It is kept so that taps and selected() can map a row
     * back to its object, and it stays null until setColumn runs.
     */
    private final List<?>[] items;
    final OnColumnSelectListener[] listeners;
    private final AlertDialog dialog;

    LinePickView(Context context, int count) {
        columns = new ListView[count];
        items = new List<?>[count];
        listeners = new OnColumnSelectListener[count];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < count; i++) {
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener((parent, view, position, id) -> {
                // items[column] is read at tap time, so after a later setColumn a tap reports the
                // item from the new list.
                if (listeners[column] != null) listeners[column].onSelected(position, items[column].get(position));
            });
            // A width of 0 with weight 1 gives every column an equal share; the height is fixed at
            // 600 pixels.
            row.addView(columns[i], new LinearLayout.LayoutParams(0, 600, 1));
        }
        dialog = new AlertDialog.Builder(context).setView(row).setPositiveButton("确定", (d, which) -> onPicked()).create();
    }

    void setColumn(int column, List<?> list) {
        items[column] = list;
        List<String> texts = new ArrayList<>();
        for (Object item : list) texts.add(((IPickerViewData) item).getPickerViewText());
        columns[column].setAdapter(new ArrayAdapter<>(columns[column].getContext(), android.R.layout.simple_list_item_single_choice, texts));
        // The first row is checked by default, so a newly loaded column already has a selection;
        // an empty list leaves none.
        if (!list.isEmpty()) columns[column].setItemChecked(0, true);
    }

    int position(int column) {
        // Returns -1 for a missing or empty list; otherwise it returns the checked row, for
        // example 2 after the third row is tapped.
        return items[column] == null || items[column].isEmpty() ? -1 : columns[column].getCheckedItemPosition();
    }

    Object selected(int column) {
        int position = position(column);
        return position < 0 ? null : items[column].get(position);
    }

    abstract void onPicked();

    public void show() {
        dialog.show();
    }

    public void setOnDismissListener(Runnable listener) {
        dialog.setOnDismissListener(d -> listener.run());
    }
}
