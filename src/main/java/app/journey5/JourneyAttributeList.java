/*
 * Gives the attributes of one journey item as a property list, read from the reader on demand.
 * size and get both find a block through item field 18 plus the int at offset 58. That block holds
 * a count short followed by one string offset per attribute. Priorities for attribute codes are
 * parsed once from the "AttributePrios" meta entry and cached on the reader.
 */
package app.journey5;

import app.journey2.SectionAttribute;

import app.model.CodedNamedItem;

import app.model.RestrictedProperty;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.util.Hashtable;

public class JourneyAttributeList implements JourneyPropertyList<SectionAttribute> {
    public BinaryTimetableReader reader;
    public int journeyIndex;
    public int propertyIndex;

    public JourneyAttributeList(BinaryTimetableReader binaryTimetableReader, int journeyIndex, int propertyIndex) {
        this.reader = binaryTimetableReader;
        this.journeyIndex = journeyIndex;
        this.propertyIndex = propertyIndex;
    }

    @Override
    public int size() {
        int itemOffset = this.reader.getItemOffset(this.journeyIndex, this.propertyIndex, 18);
        BinaryTimetableReader binaryTimetableReader = this.reader;
        return binaryTimetableReader.readUnsignedShort(binaryTimetableReader.readInt(58) + itemOffset + 0);
    }

    @Override
    public JourneyProperty<SectionAttribute> get(int index) {
        int itemOffset = this.reader.getItemOffset(this.journeyIndex, this.propertyIndex, 18);
        BinaryTimetableReader binaryTimetableReader = this.reader;
        String readString = binaryTimetableReader.readString(binaryTimetableReader.readUnsignedShort(index * 2 + (binaryTimetableReader.readInt(58) + itemOffset + 2) + 0));
        // Each attribute string starts with a two-character code, and its name starts at position
        // 5; a string shorter than 5 characters makes substring throw.
        String substring = readString.substring(0, 2);
        String name = readString.substring(5);
        BinaryTimetableReader tableReader = this.reader;
        if (tableReader.attributePriorities == null) {
            tableReader.attributePriorities = new Hashtable<>();
            Hashtable<String, String> metaTable = tableReader.getMetaTable();
            if (metaTable != null) {
                String str = metaTable.get("AttributePrios");
                if (str != null) {
                    int nextIndex;
                    // The priority string is a run of entries, each made of a star, a
                    // two-character code, one separator character and a number up to the next
                    // star. Example: "*AB:3*CD:7" gives AB to 3 and CD to 7.
                    for (int indexOf = str.indexOf("*", 0); indexOf != -1; indexOf = nextIndex) {
                        String substring2 = str.substring(indexOf + 1, indexOf + 3);
                        indexOf += 4;
                        nextIndex = str.indexOf("*", indexOf);
                        String value = str.substring(indexOf, nextIndex == -1 ? str.length() : nextIndex);
                        try {
                            tableReader.attributePriorities.put(substring2, Integer.valueOf(value));
                        } catch (Exception e) {
                            // entries without a numeric priority are skipped
                        }
                    }
                }
            }
        }
        Integer num = tableReader.attributePriorities.get(substring);
        // Codes missing from the table get priority -1.
        int priority = num != null ? num.intValue() : -1;
        CodedNamedItem codedNamedItem = new CodedNamedItem(substring, name, priority);
        return new RestrictedProperty<>(codedNamedItem);
    }
}
