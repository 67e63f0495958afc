package requestlog;

import java.io.File;
import java.io.FileFilter;

import kotlin.text.StringsKt;

/** See {@link RequestLogger#findResponseFile(Context, String)} */
public final class ResponseFileFilter implements FileFilter {
    public final static ResponseFileFilter instance = new ResponseFileFilter();

    /** @return true only for files whose name is matched against the "_RES." marker of response body files */
    public final boolean accept(File file) {
        // Matches the "_RES." prefix of the body file name, which "_RES_H.txt" does not have.
        return StringsKt.startsWith(file.getName(), "_RES.", false);
    }
}
