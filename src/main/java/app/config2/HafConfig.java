/*
 * Wraps a properties table read from the resource named "haf_config_merge" and offers lookups with
 * caller-supplied defaults; the constructor throws IllegalStateException when the table cannot be
 * read.
 */
package app.config2;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.utils.AppUtils;

import java.io.Serializable;
import java.util.Properties;

public class HafConfig implements Serializable {

    public final Properties properties;

    public HafConfig(Context context) {
        properties = AppUtils.readResourceTable(context, "haf_config_merge");

        if (properties == null) {
            throw new IllegalStateException("reading haf_config_merge failed");
        }
    }

    public String getString(@NonNull String name, String def) {
        if (properties.containsKey(name)) {
            return properties.getProperty(name);
        }

        return def;
    }

    /**
     * A missing key reaches parseInt as null and fails like text such as "abc", so both return
     * def; "42" gives 42.
     */
    public int getInt(@NonNull String name, int def) {
        try {
            return Integer.parseInt(getString(name, null));
        } catch (Exception e) {

        }

        return def;
    }

}
