/*
 * Converts a protocol content type into the app's ContentType and pairs it with a content string
 * that serves as the entry's label. Most constants map to a same-named one, while the tariff and
 * XBOOK kinds map to renamed ones.
 */
package app.journey3;

import de.talnolor.data.ContentType;
import de.talnolor.hci.model.HCIContentType;

import app.journey2.TypedEntry;

public class ContentTypeAdapter implements TypedEntry {

    public ContentType type;
    public String content;

    public ContentTypeAdapter(HCIContentType contentType, String content) {
        // A null contentType throws NullPointerException in this switch. UNDEF and any constant
        // without its own case both end in WITHOUT_CONTENT.
        switch (contentType) {
            case WEBVIEW_TARIFF:
                type = ContentType.TARIFF_WITH_WEB;
                break;
            case LIB_TARIFF:
                type = ContentType.TARIFF_WITH_LIB;
                break;
            case UNDEF:
                type = ContentType.WITHOUT_CONTENT;
                break;
            case HTML:
                type = ContentType.HTML;
                break;
            case URL_EXT:
                type = ContentType.URL_EXT;
                break;
            case URL_INT:
                type = ContentType.URL_INT;
                break;
            case URL_UNIVERSAL:
                type = ContentType.URL_UNIVERSAL;
                break;
            case URL_APP:
                type = ContentType.URL_APP;
                break;
            case APP_CTX:
                type = ContentType.APP_CTX;
                break;
            case XBOOK_CTX:
                // XBOOK_CTX is the one context kind that is mapped onto a tariff type.
                type = ContentType.TARIFF_XBOOK;
                break;
            default:
                type = ContentType.WITHOUT_CONTENT;
        }
        this.content = content;
    }

    @Override
    public String getLabel() {
        return content;
    }

    @Override
    public ContentType getType() {
        return type;
    }

}
