/*
 * Checked exception that pairs a numeric error code with a message, keeping both in public fields.
 */
package app.config;

public final class ResultException
extends Exception
{
    public int errorCode;
    public String errorMessage;

    public ResultException(int errorCode, String errorMessage)
    {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
