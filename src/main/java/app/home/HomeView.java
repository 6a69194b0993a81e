/*
 * Callbacks through which the presenter hands loaded carousel items, hot-event messages and icon
 * entries to the home screen.
 */
package app.home;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.entity.IconInfoBean;
import com.galbevo.rtjb.entity.SysMsgBean;

import app.base.BaseView;

import java.util.List;

public interface HomeView extends BaseView {
    void showCarousel(List<StaticCommonBean> carouselList);

    void showMessages(List<SysMsgBean> messageList);

    void showIcons(List<IconInfoBean> iconInfoList);
}
