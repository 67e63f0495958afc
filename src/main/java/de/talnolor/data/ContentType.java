package de.talnolor.data;

/**
 * What the content of an external link is and how it is opened: a web page inside or outside
 * the app, another app, an app context, a POST request or one of the tariff and ticket shops.
 */
public enum ContentType {
    WITHOUT_CONTENT,
    HTML,
    URL_EXT,
    URL_INT,
    URL_INT_EMBEDDED,
    URL_UNIVERSAL,
    URL_APP,
    APP_CTX,
    POST_REQUEST,
    TARIFF_WITH_WEB,
    TARIFF_WITH_LIB,
    TARIFF_WITH_BYTEMARK,
    TARIFF_WITH_EOS_MOBILE_SHOP,
    TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_XBOOK
}
