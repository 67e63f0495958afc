/*
 * Passes its message to HistoryListener with the code fixed at 0.
 */
package di.provider;

public class MessageWithCode extends HistoryListener {
    public MessageWithCode(String message){
        super(message, 0);
    }
}
