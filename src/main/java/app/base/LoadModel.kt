package app.base

/**
 * How a list load was started: with the loading dialog, by pulling down, or by loading more.
 */
enum class LoadModel {
    NoPullToRefresh, PulltoRefresh, LoadMore
}
