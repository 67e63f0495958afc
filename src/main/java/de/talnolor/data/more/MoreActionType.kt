package de.talnolor.data.more

/**
 * What an entry of the more screen opens: a screen of the app, a web page or another app.
 */
enum class MoreActionType {
    SCREEN,
    WEBVIEW,
    APP
}
