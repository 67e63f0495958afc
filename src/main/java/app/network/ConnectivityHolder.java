/*
 * Looks up the system ConnectivityManager once, through the "connectivity" service name, and
 * exposes it as a final field.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityHolder
{
    public final ConnectivityManager connectivityManager;

    public ConnectivityHolder(Context context)
    {
        connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
    }
}
