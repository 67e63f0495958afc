/*
 * Reports zero messages and returns null from getMessage for any position.
 */
package app.data;

import app.journey2.Message2;
import app.journey2.MessageHolder;

public class StubMessageHolder implements MessageHolder
{
	@Override
	public Message2 getMessage(int pos) {return null;}

	@Override
	public int getMessageCount() {return 0;}
}
