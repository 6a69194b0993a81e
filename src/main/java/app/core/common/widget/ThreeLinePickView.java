/*
 * A three-column LinePickView for provinces, cities and districts. Province and city taps go to
 * the first two column listeners, which load the next column. OK sends all three positions and
 * items through CityPickCallback.
 */
package app.core.common.widget;

import android.content.Context;

import java.util.List;

/** The zone picker: provinces, cities, districts. */
public class ThreeLinePickView extends LinePickView {
    public interface CityPickCallback {
        void onCityPicked(int provPosition, Object provItem, int cityPosition, Object cityItem, int districtPosition, Object districtItem);
    }

    private CityPickCallback callback;

    public ThreeLinePickView(Context context) {
        super(context, 3);
    }

    public void setZoneSelectListener(OnColumnSelectListener listener) {
        // This fills the base class's listener slot for column 0, and the second setter fills slot
        // 1; no setter fills slot 2, so a district tap only moves the check.
        listeners[0] = listener;
    }

    public void setZoneSubSelectListener(OnColumnSelectListener listener) {
        listeners[1] = listener;
    }

    public void setCityPickCallback(CityPickCallback callback) {
        this.callback = callback;
    }

    public void setProvinces(List<?> list) {
        setColumn(0, list);
    }

    public void setCities(List<?> list) {
        setColumn(1, list);
    }

    public void setDistricts(List<?> list) {
        setColumn(2, list);
    }

    public Object getSelectedProvince() {
        return selected(0);
    }

    public Object getSelectedCity() {
        return selected(1);
    }

    @Override
    void onPicked() {
        // A column that was never set or is empty arrives as -1 with null; without a callback, OK
        // only closes the dialog.
        if (callback != null) callback.onCityPicked(position(0), selected(0), position(1), selected(1), position(2), selected(2));
    }
}
