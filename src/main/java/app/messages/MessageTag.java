/*
 * Pairs a category key with a style code taken from the constants. The one-argument constructor
 * sets the style to 0, which no constant uses.
 */
package app.messages;

public class MessageTag 
{
	public static final int COMBINED = 2;
	public static final int ICON = 1;
	public static final int TITLE = 3;
	public static final int SHORT = 4;
	public static final int NONE = 5;
	public static final int ATTRIBUTE = 6;
	public static final int ATTRIBUTE_COMBINED = 7;
	
	public String key;
	
	public int style;

	public MessageTag(String key, int style) {
		this.key = key;
		this.style = style;
	}
	
	public MessageTag(String key) {
		this.key = key;
		this.style = 0;
	}
}
