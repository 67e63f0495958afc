/*
 * Builds a request URL from MainConfig entries that share a prefix: the server and document come
 * from the SERVER and DOCUMENT keys, device parameters are added next, then each indexed VAL_
 * value is added under the name held by the matching KEY_ entry.
 */
package app.dataloader;

import android.content.Context;

import de.talnolor.app.MainConfig;

import app.text.StringFormat;

/**
 * Builds URL by combining MainConfig parameters.
 * e.g.: &lt;prefix&gt;SERVER,&lt;prefix&gt;DOCUMENT,&lt;prefix&gt;VAL_&lt;index&gt;,&lt;prefix&gt;KEY_&lt;name&gt;
 */
public class ServerRequestConfig extends UrlBuilder {

    public String configPrefix;

    public ServerRequestConfig(final Context context, final String documentPrefix, final String defaultDocument) {
        super(MainConfig.instance.getString(documentPrefix + "SERVER"),
                (MainConfig.instance.getString(documentPrefix + "DOCUMENT")) + defaultDocument);

        configPrefix = documentPrefix;
        addDeviceParams(context);
        // Reads VAL_0, VAL_1 and onward until the first missing index; with VAL_0 and VAL_2 but no
        // VAL_1, only VAL_0 is added.
        for (int index = 0; MainConfig.instance.hasOption(configPrefix + "VAL_" + index); index++) {
            addKeyValue(StringFormat.concat("", index), MainConfig.instance.getString(configPrefix + "VAL_" + index));
        }
    }

    /**
     * The parameter name comes from the prefixed KEY_ entry, for example KEY_0 for index 0, while
     * the value is used as given.
     */
    public void addKeyValue(final String name, final String defaultValue) {
        addParam(MainConfig.instance.getString(configPrefix + "KEY_" + name), defaultValue);
    }
}
