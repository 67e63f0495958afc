/*
 * Converts a PreferenceHistoryStore into a StoreSummary message. It copies the primary id and then
 * builds one EntrySummary per entry, carrying its name, state, kind and id. Each summary is
 * appended in the order getEntries yields them. Every static setter writes straight into a
 * builder's instance, and each such write is preceded by ensureMutable on that builder.
 */
package app.proto;

import java.nio.charset.Charset;

import records.EntryKind;
import records.EntryState;
import records.PreferenceHistoryStore;
import records.StoreSummary;

import messages.AboConverters;

public class ProtoMapper {
    public static final int VERSION = 0;

    static {
        Charset.forName("UTF-8");
    }

    public static StoreSummary toProto(PreferenceHistoryStore model){
        AboConverters.Builder modelBuilder = StoreSummary.newBuilder();
        int primaryId = model.getPrimaryId();
        // ensureMutable runs before each direct write to modelBuilder.instance so that the write
        // lands on an instance the builder may change; setPrimaryId and addEntry both depend on
        // it.
        modelBuilder.ensureMutable();
        StoreSummary.setPrimaryId((StoreSummary) modelBuilder.instance, primaryId);
        for (PreferenceHistoryStore.Entry entry : model.getEntries()){
            // A fresh builder per entry keeps fields of one entry from carrying into the next
            // summary.
            AboConverters.Builder entryBuilder = StoreSummary.EntrySummary.newBuilder();
            // The name comes from the entry's data object rather than from the entry itself.
            String name = entry.getData().getName();
            entryBuilder.ensureMutable();
            StoreSummary.EntrySummary.setName((StoreSummary.EntrySummary) entryBuilder.instance, name);
            EntryState state = entry.getState();
            entryBuilder.ensureMutable();
            StoreSummary.EntrySummary.setState((StoreSummary.EntrySummary) entryBuilder.instance, state);
            EntryKind kind = entry.getKind();
            entryBuilder.ensureMutable();
            StoreSummary.EntrySummary.setKind((StoreSummary.EntrySummary) entryBuilder.instance, kind);
            int id = entry.getId();
            entryBuilder.ensureMutable();
            StoreSummary.EntrySummary.setId((StoreSummary.EntrySummary) entryBuilder.instance, id);
            StoreSummary.EntrySummary summary = (StoreSummary.EntrySummary) entryBuilder.build();
            modelBuilder.ensureMutable();
            StoreSummary.addEntry((StoreSummary) modelBuilder.instance, summary);
        }
        // An empty entry list still yields a summary holding only the primary id.
        return (StoreSummary) modelBuilder.build();
    }
}
