/*
 * Empty view contract extending BaseView, taken by PresenterImpl.
 */
package app.home;

import app.base.BaseView;

public interface PresenterView extends BaseView{
}
