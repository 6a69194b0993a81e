/*
 * A two-column LinePickView for root categories and their children. A listener on root taps loads
 * the children, and OK reports both positions and items through OnItemSelectListener.
 */
package app.core.common.widget;

import android.content.Context;

import java.util.List;

/** The MCC picker: root categories and their children. */
public class TwoLinePickView extends LinePickView {
    public interface OnItemSelectListener {
        void onItemSelected(int firstPosition, Object firstItem, int secondPosition, Object secondItem);
    }

    private OnItemSelectListener listener;

    public TwoLinePickView(Context context) {
        super(context, 2);
    }

    public void setMccSelectListener(OnColumnSelectListener listener) {
        // Only the root column gets a listener, so a tap on a child only moves the check.
        listeners[0] = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setRoots(List<?> list) {
        setColumn(0, list);
    }

    public void setChildren(List<?> list) {
        setColumn(1, list);
    }

    public Object getSelectedRoot() {
        return selected(0);
    }

    @Override
    void onPicked() {
        // An empty or unset column arrives as position -1 with a null item.
        if (listener != null) listener.onItemSelected(position(0), selected(0), position(1), selected(1));
    }
}
