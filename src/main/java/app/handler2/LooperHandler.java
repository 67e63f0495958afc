package app.handler2;

import android.os.Handler;
import android.os.Looper;

/** A handler being created with a looper param. **/
public class LooperHandler extends Handler
{
	/**
	 * Messages sent to this handler run on the thread that owns the given looper.
	 */
	public LooperHandler(Looper looper)
	{
		super(looper);
	}
	
	public LooperHandler(Looper looper, Handler.Callback callback)
	{
		super(looper, callback);
	}
}
