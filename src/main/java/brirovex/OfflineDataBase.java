/*
 * Abstract class with no members of its own; subclasses implement HConOfflineDataBase.
 */
package brirovex;

import model.HConOfflineDataBase;

public abstract class OfflineDataBase implements HConOfflineDataBase {
}
