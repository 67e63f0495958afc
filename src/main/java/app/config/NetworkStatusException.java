/*
 * Checked exception that carries a numeric network status code and a message. The enum-based
 * constructor converts the status to its int value and delegates to the other constructor.
 * cleanedRequest must be non-null, since indexOf is called on it.
 */
package app.config;

import de.talnolor.data.TalnolorDataTypes;

public final class NetworkStatusException
extends Exception
{
    public int errorCode;
    public String errorMessage;
    private static final long serialVersionUID = -2984400438190360330L;

    public NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes errorCode, String errorMessage, String cleanedRequest)
    {
        this(errorCode.value(), errorMessage, cleanedRequest);
    }

    public NetworkStatusException(int errorCode, String errorMessage, String cleanedRequest)
    {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        int idx = cleanedRequest.indexOf('?');
        if (idx > 0)
        {
            String requestPath = cleanedRequest.substring(0, idx);
        }
    }

}
