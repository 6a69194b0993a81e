/*
 * Empty marker interface for the presenter injected into MainActivity.
 */
package app.home;

public interface Presenter {
}
