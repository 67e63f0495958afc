/*
 * Holds one KeyValueStorage: either a plain store with the given name or, by default, the
 * encrypted "website_data" store.
 */
package app.storage;

public class StorageHolder {
    public KeyValueStorage store;

    public StorageHolder(String name) {
        this.store = StorageFactory.createStore(name);
    }

    public StorageHolder() {
        this.store = StorageFactory.createEncryptedStore("website_data");
    }
}
