/*
 * Base for list adapters that hold a Context and a MessageHolder data object, which setData
 * replaces; getTitle returns an empty string unless overridden.
 */
package app.ui2;

import android.content.Context;

import app.journey2.MessageHolder;

public abstract class BaseViewModel<T extends MessageHolder> extends ListAdapterBase {

    public Context context;
    public T data;

    public BaseViewModel(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public CharSequence getTitle() {
        return "";
    }
}
