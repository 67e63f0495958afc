/*
 * Immutable JourneyHandle that carries a source type and a reference string, optionally with the
 * stop and date it refers to. The two-argument constructor leaves the stop and date null, so
 * callers of getReferenceStop and getReferenceDate must handle null. Each getter returns its
 * stored value unchanged.
 */
package app.model;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Stop;

import app.journey2.DateTime;

public class JourneyReference extends JourneyHandle {

    public final JourneyHandle.SourceType source;
    public final String data;
    public final Stop referenceStop;
    public final DateTime referenceDate;

    public JourneyReference(JourneyHandle.SourceType source, String reference) {
        this.source = source;
        this.data = reference;
        this.referenceStop = null;
        this.referenceDate = null;
    }

    public JourneyReference(JourneyHandle.SourceType source, String reference, Stop referenceStop, DateTime referenceDate) {
        this.source = source;
        this.data = reference;
        this.referenceStop = referenceStop;
        this.referenceDate = referenceDate;
    }

    @Override
    public JourneyHandle.SourceType getSource() {
        return source;
    }

    @Override
    public String getData() {
        return data;
    }


    @Override
    public DateTime getReferenceDate() {
        return referenceDate;
    }

    @Override
    public Stop getReferenceStop() {
        return referenceStop;
    }
}
