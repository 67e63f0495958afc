/*
 * Collects the messages for one sub-entry of a stride, or for the whole stride when subIndex is
 * -1, from two sources in the binary reader. The first source is numbered announcement pairs in
 * per-entry tables, and the second is a chain of fixed-layout message records. Both become
 * app.model.Message2 objects in one list, with table entries first.
 */
package app.journey5;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.journey2.Message2;

public class MessageReader {

    public static List<Message2> readMessages(BinaryTimetableReader reader, int stride, int subIndex) {

        ArrayList<Message2> info = new ArrayList<>(16);

        // first code block - and don't ask why
        int _myLoopStart877D2 = subIndex;
        int _myLoopEnd877D2 = subIndex + 1;

        // With -1, every entry from 0 up to the count read for this stride is scanned; otherwise
        // only subIndex itself is scanned.
        if (subIndex == -1) {
            _myLoopStart877D2 = 0;
            _myLoopEnd877D2 = reader.readUnsignedShort(74 + 12 * stride + 6);
        }

        for (int idxCeil = _myLoopStart877D2; idxCeil < _myLoopEnd877D2; idxCeil++) {
            Hashtable<String,String> extra = reader.getTable(stride, idxCeil);

            // Numbering must run consecutively from 0: the first missing AnnounceType key ends the
            // scan, as does a null table.
            for(int myIdx = 0; extra != null && extra.containsKey("AnnounceType." + myIdx); myIdx++) {
                String msg = extra.get("Announcement." + myIdx);
                String at = extra.get("AnnounceType." + myIdx);
                // Because == binds before ^, a single entry keeps only QualityText announcements,
                // while -1 keeps every other type. For example, QualityText with subIndex 3 gives
                // true ^ false, so it is kept.
                if(("QualityText".equals(at) ^ subIndex == -1) ) {
                    app.model.Message2 message = new app.model.Message2();
                    message.messageId = "AnnounceType." + myIdx;
                    message.label = msg;
                    message.iconName = at;
                    info.add(message);
                }
            }
        }

        // second code block
        int opt = reader.getDefaultIndex();
        int msgCtx = opt != 0 ? reader.readUnsignedShort(2 + opt + 2 * stride) : 0;
        // Each record's next link is the short 16 bytes past its start, and 0 ends the chain. A
        // zero default index or a zero head gives no chain messages.
        while(msgCtx != 0) {
            int threadId = reader.readUnsignedShort(msgCtx + 2);
            // Mapping 65535 to -1 lets these records match a call made with subIndex -1.
            if (threadId == 65535) {
                threadId = -1;
            }
            if(threadId == subIndex) {
                String messageId = reader.readString(reader.readUnsignedShort(msgCtx + 10));
                String label = reader.readString(reader.readUnsignedShort(msgCtx + 12));
                String hint = reader.readString(reader.readUnsignedShort(msgCtx + 14));
                String iconName = reader.readString(reader.readUnsignedShort(msgCtx));

                Hashtable<?, ?> extra = reader.getExtraTable(msgCtx);

                int priority = 0;
                String priorityStr = (String) extra.get("Priority");
                // A missing or non-numeric Priority leaves priority at 0 instead of failing the
                // read.
                try {
                    priority = Integer.parseInt(priorityStr);
                } catch (Exception e) {}

                // Only bit 0 of the flags short decides dismissible: 3 gives true and 2 gives
                // false.
                boolean dismissable = (reader.readUnsignedShort(msgCtx + 4) & 1) > 0;

                app.model.Message2 message = new app.model.Message2();
                message.messageId = messageId;
                message.label = label;
                message.hint = hint;
                message.iconName = iconName;
                message.priority = priority;
                message.dismissible = dismissable;
                info.add(message);
            }
            msgCtx += 16;
            msgCtx = reader.readUnsignedShort(msgCtx);
        }
        return info;
    }

}
