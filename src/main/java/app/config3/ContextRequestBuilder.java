/*
 * Passes all seven constructor arguments, including the Android Context and package name,
 * unchanged to ContextRequestBuilderBase and adds no behaviour of its own.
 */
package app.config3;

import android.content.Context;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;

/**
 * Request builder that is given an Android {@link Context}.
 */
public class ContextRequestBuilder extends ContextRequestBuilderBase {

    public ContextRequestBuilder(String version, String language, TaskWorker auth, StopTimeSettings config,
                                 TimeLabel info, Context context, String packageName) {
        super(version, language, auth, config, info, context, packageName);
    }
}
