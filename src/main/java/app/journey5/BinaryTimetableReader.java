/*
 * Reads a binary timetable held in a byte array, decompressing it first when that works and
 * otherwise using the bytes as given. All numbers are little-endian and read by absolute offset.
 * An extended header is found through the int at offset 70; its first int is its size, so each
 * accessor checks that size before reading a field inside it. Strings are zero-terminated, placed
 * relative to the int at offset 36, decoded as UTF-8 or ISO-8859-1 as the header says, and cached
 * by offset. Key/value tables are runs of string pairs ended by a "---" key, and each journey's
 * service days are a bit set read by hasBit.
 */
package app.journey5;

import android.util.SparseArray;

import app.compress.Decompressor;

import app.journey3.CommonUtils;

import java.util.Hashtable;
import java.util.Locale;

public final class BinaryTimetableReader {
    public byte[] data;
    public Hashtable<String, Integer> attributePriorities = null;
    public boolean ignoreChecksum = false;
    public int headerOffset = 0;
    public SparseArray<String> stringCache = new SparseArray<>();
    public boolean utf8 = false;

    public BinaryTimetableReader(byte[] bArr) throws Exception {
        String readString;
        try {
            // If decompression throws, the raw input is kept, so data that was never compressed is
            // accepted too.
            this.data = Decompressor.decompress(bArr);
        } catch (Exception e) {
            this.data = bArr;
        }
        if (this.data.length < 2) {
            throw new Exception("Empty Data");
        }
        // A zero pointer, or a header shorter than 34 bytes, means no encoding name is stored, and
        // ISO-8859-1 is assumed.
        int readInt = readInt(70);
        if (readInt == 0 || readInt(readInt + 0) < 34) {
            readString = "iso-8859-1";
        } else {
            // utf8 is still false here, so the encoding name itself is decoded as ISO-8859-1.
            readString = readString(readUnsignedShort(32 + readInt));
        }
        if (readString.toUpperCase(Locale.ROOT).equals("UTF-8")) {
            this.utf8 = true;
        }
        // The format version at offset 0 must be 5 or 6; this check only runs after the encoding
        // has already been read.
        if (readUnsignedShort(0) != 5 && readUnsignedShort(0) != 6) {
            throw new Exception("Wrong Data Version");
        } else {
            readInt = readInt(70);
            // headerOffset is taken from header byte 12 only when the header has at least 16
            // bytes. It goes back to 0 when the sub-version stored there is above 1, which makes
            // the layout accessors return 0 and isUsable return false.
            if (readInt > 0 && readInt(readInt + 0) >= 16) {
                this.headerOffset = readInt(readInt + 12);
                if (getSubVersion() > 1) {
                    this.headerOffset = 0;
                }
            }
        }
    }

    public final boolean isVersionSixOrLater() {
        return readUnsignedShort(0) >= 6;
    }

    /**
     * Each journey has a 12-byte directory entry starting at 74. Its first short is an offset,
     * relative to readInt(32), to a block holding the first byte number (+2), a byte count (+4)
     * and the bits (+6), most significant bit first. Example: first byte 2 and count 3 cover bits
     * 16..39; bit 18 gives relativeBit 2, byte +6, mask 0x20. Bits outside that range are false.
     */
    public final boolean hasBit(int entry, int bitIndex) {
        int bit = bitIndex + 0;
        int entryOffset = readUnsignedShort(entry * 12 + 74 + 0);
        int firstBit = readUnsignedShort(readInt(32) + entryOffset + 2) * 8;
        if (firstBit <= bit && readUnsignedShort(readInt(32) + entryOffset + 4) * 8 + firstBit > bit) {
            int relativeBit = bit - firstBit;
            int byteIndex = readInt(32) + entryOffset + 6 + (relativeBit >> 3);
            if ((data[byteIndex] & 1 << 7 - (relativeBit & 7)) != 0) {
                return true;
            }
        }
        return false;
    }

    public final int readUnsignedShort(int offset) {
        // Example: bytes 0x34, 0x12 give 0x1234.
        return (data[(offset + 0)] & 255) + ((data[(offset + 1)] & 255) * 256);
    }

    public final int readInt(int offset) {
        // A top byte of 128 or more overflows into a negative int.
        return (((data[(offset + 0)] & 255) + ((data[(offset + 1)] & 255) * 256)) + ((data[(offset + 2)] & 255) * 65536)) + ((data[(offset + 3)] & 255) * 16777216);
    }

    /**
     * Scans pairs from index until a "---" key, a missing pair table or index 65536, and returns
     * the value of the first matching key. Before version 6 it always returns null.
     */
    public final String findValueByKey(int index, String key) {
        if (!isVersionSixOrLater()) {
            return null;
        }
        while (index < 65536) {
            String[] pair = getPair(index);
            index++;
            if (pair == null || pair[0].equals("---")) {
                break;
            }
            if (pair[0].equals(key)) {
                return pair[1];
            }
        }
        return null;
    }

    public final int getRecordCount() {
        int readInt = readInt(70);
        // The record count sits at header byte 44 and needs a header of at least 48 bytes;
        // otherwise the count is 0.
        if (readInt == 0 || readInt(readInt + 0) < 48) {
            return 0;
        }
        return readInt(readInt + 44);
    }

    public final String getTitle() {
        int readInt = readInt(70);
        if (readInt == 0 || readInt(readInt + 0) < 36) {
            return "---";
        }
        return readString(readUnsignedShort(34 + readInt));
    }

    public final int getItemOffset(int journey, int item, int field) {
        // The int at +2 of the journey's directory entry is an offset from 74 to a table of
        // 20-byte items; field picks a short inside the item. Example: item 2, field 16 reads the
        // short at 74 + base + 56.
        return readUnsignedShort(item * 20 + (readInt(journey * 12 + 74 + 2) + 74) + field);
    }

    public final Hashtable<String, String> getTable(int journey, int item) {
        // A negative item takes the table start from the short at offset recordCount + 2 *
        // journey, and gives null when the record count is 0.
        if (item < 0) {
            int recordCount = getRecordCount();
            if (recordCount == 0) {
                return null;
            }
            return readTable(readUnsignedShort((journey * 2) + recordCount));
        }
        return readTable(getItemOffset(journey, item, 16));
    }

    public final String getStringAt(int journey, int item, int field) {
        return readString(readUnsignedShort(item * 20 + (readInt(journey * 12 + 74 + 2) + 74) + field));
    }

    public final Hashtable<String, String> getMetaTable() {
        int readInt = readInt(70);
        if (readInt == 0 || readInt(readInt + 0) < 50) {
            return null;
        }
        return readTable(readUnsignedShort(48 + readInt));
    }

    public final int getDefaultIndex() {
        int readInt = readInt(70);
        // Returns the int at header byte 20 only when the short stored at that offset is 0 or 1;
        // otherwise it returns 0.
        if (readInt == 0 || readInt(readInt + 0) < 24) {
            return 0;
        }
        int readInt2 = readInt(20 + readInt);
        if (readKind(readInt2) == 0 || readKind(readInt2) == 1) {
            return readInt2;
        }
        return 0;
    }

    public int readKind(int offset) {
        return readUnsignedShort(offset + 0);
    }

    public final Hashtable<String, String> getExtraTable(int offset) {
        // Only defined when the entry at the default index has kind 1; the table start is the
        // short at offset + 18.
        if (readKind(getDefaultIndex()) != 1) {
            return null;
        }
        return readTable(readUnsignedShort(offset + 18));
    }

    public String[] getPair(int index) {
        int readInt = readInt(70);
        // The pair table starts at the int at header byte 36, which needs a header of at least 40
        // bytes. Each pair is two 2-byte string offsets, so pair i sits at 4 * i.
        if (readInt == 0 || readInt(readInt + 0) < 40) {
            return null;
        }
        readInt = readInt(36 + readInt);
        if (readInt == 0) {
            return null;
        }
        return new String[]{readString(readUnsignedShort((index * 4) + readInt + 0)), readString(readUnsignedShort(((index * 4) + readInt) + 2))};
    }

    /**
     * Same walk as findValueByKey, but it keeps every pair, and a later duplicate key overwrites
     * an earlier one. The result is an empty table when the first key is "---" or no pair table
     * exists.
     */
    public Hashtable<String, String> readTable(int index) {
        if (!isVersionSixOrLater()) {
            return null;
        }
        Hashtable<String, String> hashtable = new Hashtable<>();
        while (index < 65536) {
            String[] pair = getPair(index);
            index++;
            if (pair == null || pair[0].equals("---")) {
                break;
            }
            hashtable.put(pair[0], pair[1]);
        }
        return hashtable;
    }

    public final int getFieldValue(int offset, int row, int column) {
        // Reads a key short from row number row (stride bytes per row), then the short at item key
        // + column, where items are getItemSize bytes long and start 24 bytes after the base
        // offset.
        int keyBase = getKeyOffset() + offset;
        int key = readUnsignedShort(getStride() * row + keyBase + 12);
        int baseOffset = getBaseOffset();
        return readUnsignedShort(getItemSize() * (key + column) + baseOffset + 24);
    }

    public int getEntryLength() {
        // All layout accessors return 0 without a header. Sub-version 0 uses fixed values (4, 8,
        // 8), and later sub-versions read them from the header at +4, +6 and +8.
        if (this.headerOffset == 0) {
            return 0;
        }
        if (getSubVersion() == 0) {
            return 4;
        }
        return readUnsignedShort(this.headerOffset + 4);
    }

    public int getKeyOffset() {
        if (this.headerOffset == 0) {
            return 0;
        }
        if (getSubVersion() == 0) {
            return 8;
        }
        return readUnsignedShort(this.headerOffset + 6);
    }

    public int getStride() {
        if (this.headerOffset == 0) {
            return 0;
        }
        if (getSubVersion() == 0) {
            return 8;
        }
        return readUnsignedShort(this.headerOffset + 8);
    }

    public int getSubVersion() {
        // With no header the sub-version counts as 1, which also keeps the constructor from
        // resetting headerOffset.
        return this.headerOffset == 0 ? 1 : readUnsignedShort(this.headerOffset + 0);
    }

    public int getBaseOffset() {
        return this.headerOffset + readUnsignedShort(this.headerOffset + 12);
    }

    public int getItemSize() {
        // An item size is stored only when the entry length is above 10 bytes.
        if (getEntryLength() <= 10) {
            return 0;
        }
        return readUnsignedShort(this.headerOffset + 10);
    }

    public String readString(int offset) {
        // The cache key is the absolute offset after the string base is added. The scan stops at a
        // zero byte or at the end of the data.
        offset += readInt(36);
        String str = this.stringCache.get(offset);
        if (str != null) {
            return str;
        }
        int length = 0;
        while (offset + length < this.data.length && this.data[(offset + length)] != 0) {
            length++;
        }
        if (this.utf8) {
            str = CommonUtils.decodeBytes(this.data, offset, length, "UTF-8");
        } else {
            str = CommonUtils.decodeBytes(this.data, offset, length, "ISO-8859-1");
        }
        this.stringCache.put(offset, str);
        return str;
    }

    public final int getEndDay() {
        // The day numbers at 40 and 42 mark the range of service days that ConnectionTable walks.
        return readUnsignedShort(42);
    }

    public final int getStartDay() {
        return readUnsignedShort(40);
    }

    public final boolean isUsable() {
        // Needs a nonzero header and ignoreChecksum left false.
        return this.headerOffset > 0 && !this.ignoreChecksum;
    }
}
