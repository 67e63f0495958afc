/*
 * Keeps an ordered list of quick destinations in memory and mirrors it into a key-value store: one
 * JSON entry per slot key "0", "1", ... plus a "count" entry, with photos saved in the bitmap
 * store and referenced by id. The single instance reads everything through reload when it is first
 * requested. Each change by name goes through storeItem, overwriteItem or deleteItem, which
 * rewrite all slots in save and renumber positions. Reload and every save publish a copy of the
 * list to entries on the main thread.
 */
package de.talnolor.data.ralnevik;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.config.BaseConfig;
import app.storage.ImageStore;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import de.talnolor.data.Location;

/**
 * Keeps the quick destinations in device storage, in their order, one entry per slot ("0", "1",
 * ...) plus the count. Photos go to the bitmap store and are referenced by their id.
 */
public class RalneVikStore {

    private static final String STORE_NAME = "ralnevik";
    private static final String KEY_COUNT = "count";

    private static RalneVikStore instance;

    /**
     * The current items; observers see every change.
     */
    public final MutableLiveData<List<RalneVikItem>> entries = new MutableLiveData<>();

    private final KeyValueStorage storage;
    private final ImageStore images;
    /**
     * After every reload or save the order here matches the slot keys, and each item's position
     * equals its index.
     */
    private final List<RalneVikItem> items = new ArrayList<>();

    public static synchronized RalneVikStore getInstance() {
        if (instance == null) {
            instance = new RalneVikStore();
        }
        return instance;
    }

    private RalneVikStore() {
        storage = StorageFactory.createStore(STORE_NAME);
        images = StorageFactory.createBitmapStore();
        reload();
    }

    /**
     * Reads the items from storage again, e.g. after the storage was cleared.
     */
    public synchronized void reload() {
        items.clear();
        // A missing or non-numeric count reads as zero, which gives an empty list.
        int count = 0;
        if (storage.contains(KEY_COUNT)) {
            try {
                count = Integer.parseInt(storage.getString(KEY_COUNT));
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        for (int i = 0; i < count; i++) {
            RalneVikItem item = read(String.valueOf(i));
            // Missing or unreadable slots are skipped and positions stay contiguous: with count 3
            // and slot "1" unreadable, the items of slots 0 and 2 get positions 0 and 1. Storage
            // keeps the old slots until the next save.
            if (item != null) {
                item.setPosition(items.size());
                items.add(item);
            }
        }
        publish();
    }

    public synchronized List<RalneVikItem> getAll() {
        // Copies the list so callers cannot change the store's order, but the items are the same
        // objects.
        return new ArrayList<>(items);
    }

    public LiveData<List<RalneVikItem>> getAllLive() {
        return entries;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized RalneVikItem getItem(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * The item with that name, or null.
     */
    public synchronized RalneVikItem getItem(String name) {
        int index = indexOf(name);
        return index >= 0 ? items.get(index) : null;
    }

    public int getMaxItemCount() {
        // Falls back to 5 when the setting is absent; storeItem and overwriteItem do not check
        // this limit themselves.
        return BaseConfig.instance.settings.getInt("RALNEVIK_MAX_ITEM_COUNT", 5);
    }

    /**
     * Adds the item at the end, or replaces the item of the same name.
     */
    public synchronized void storeItem(RalneVikItem item) {
        // The name is the key, so storing an item whose name already exists replaces it in its
        // current slot instead of appending.
        int index = indexOf(item.getName());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        save();
    }

    /**
     * Puts the item in the place of the item named name; without one it is added at the end.
     */
    public synchronized void overwriteItem(String name, RalneVikItem item) {
        // Matches on the given name, not on item.getName(), so this renames in place:
        // overwriteItem("Home", itemNamedWork) puts Work in Home's slot.
        int index = indexOf(name);
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        save();
    }

    public synchronized void deleteItem(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            // Saves only when something was removed, so deleting an unknown name writes and
            // publishes nothing.
            items.remove(index);
            save();
        }
    }

    private int indexOf(String name) {
        for (int i = 0; i < items.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null name matches the first unnamed
            // item.
            if (TextUtils.equals(items.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        // The old count is read before any slot is rewritten, because it is needed to find old
        // photos and surplus slots.
        int oldCount = 0;
        if (storage.contains(KEY_COUNT)) {
            try {
                oldCount = Integer.parseInt(storage.getString(KEY_COUNT));
            } catch (NumberFormatException e) {
                oldCount = 0;
            }
        }
        // photos of the old entries are replaced by the ones written below
        for (int i = 0; i < oldCount; i++) {
            deleteImage(String.valueOf(i));
        }
        for (int i = 0; i < items.size(); i++) {
            RalneVikItem item = items.get(i);
            item.setPosition(i);
            write(String.valueOf(i), item);
        }
        // Example: 4 old slots and 2 items leaves slots "2" and "3" to remove here, then count
        // becomes 2.
        for (int i = items.size(); i < oldCount; i++) {
            storage.remove(String.valueOf(i));
        }
        storage.putString(KEY_COUNT, String.valueOf(items.size()));
        publish();
    }

    private void write(String key, RalneVikItem item) {
        JsonObject json = new JsonObject();
        putString(json, "name", item.getName());
        putString(json, "icon", item.getIconKey());
        putString(json, "initials", item.getInitials());
        // Locations are kept as the string from getLocationAsString and rebuilt with
        // Location.createLocation in read.
        putString(json, "location", item.getLocation() != null ? item.getLocation().getLocationAsString() : null);
        Bitmap bitmap = item.getBitmap();
        if (bitmap != null) {
            // Each save stores the bitmap again under a fresh id, and an id of 0 is treated as not
            // saved.
            int imageId = images.save(bitmap);
            if (imageId != 0) {
                json.addProperty("image", imageId);
            }
        }
        storage.putString(key, json.toString());
    }

    private RalneVikItem read(String key) {
        if (!storage.contains(key)) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(storage.getString(key)).getAsJsonObject();
            String location = getString(json, "location");
            RalneVikItem item = new RalneVikItem(getString(json, "name"),
                    getString(json, "icon"),
                    location != null ? Location.createLocation(location) : null, -1);
            item.setInitials(getString(json, "initials"));
            // A missing image key reads as 0, meaning no photo.
            int imageId = (json.has("image") ? json.get("image").getAsInt() : 0);
            if (imageId != 0) {
                item.setBitmap(images.load(imageId));
            }
            return item;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deleteImage(String key) {
        if (!storage.contains(key)) {
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(storage.getString(key)).getAsJsonObject();
            int imageId = (json.has("image") ? json.get("image").getAsInt() : 0);
            if (imageId != 0) {
                images.delete(imageId);
            }
        } catch (RuntimeException e) {
            // an unreadable entry has no photo to delete
        }
    }

    private static void putString(JsonObject json, String key, String value) {
        // Null values are left out of the JSON, and getString reads an absent key back as null.
        if (value != null) {
            json.addProperty(key, value);
        }
    }

    private static String getString(JsonObject json, String key) {
        // Both an absent key and a JSON null give null.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private void publish() {
        // Posts a snapshot so later changes to items do not alter a value observers already
        // received.
        final List<RalneVikItem> copy = new ArrayList<>(items);
        // LiveData.setValue must run on the main thread, so calls from other threads post it to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            entries.setValue(copy);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    entries.setValue(copy);
                }
            });
        }
    }
}
