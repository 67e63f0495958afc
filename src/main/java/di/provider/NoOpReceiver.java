/*
 * One shared instance of a Receiver that adds no behavior of its own.
 */
package di.provider;

import supplier.Receiver;

public final class NoOpReceiver implements Receiver {

    public static final NoOpReceiver INSTANCE = new NoOpReceiver();
}
