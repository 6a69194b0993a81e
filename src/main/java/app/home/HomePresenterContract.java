/*
 * Actions the home screen calls on its presenter to load content.
 */
package app.home;

public interface HomePresenterContract {

    void checkStaticVersion();

    void loadMessages();

    void loadHomeIcons();
}
