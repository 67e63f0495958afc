/*
 * Holds one lazily created shared instance that has no state of its own.
 */
package app.format;

public class SingletonHolder
{
	public static SingletonHolder instance = null;

	public static SingletonHolder getInstance()
	{
		if (instance == null) {
			instance = new SingletonHolder();
		}
		return instance;
	}
}
