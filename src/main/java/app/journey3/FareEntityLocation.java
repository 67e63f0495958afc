/*
 * Exposes a fare entity as an Identifier. The key is its first ID, the name its first getON()
 * value and the symbol its second. Name and symbol are null when getON() is null or too short, and
 * the type is always 0.
 */
package app.journey3;

import de.talnolor.hci.model.HCIFareEntity;

import app.journey2.Identifier;

public class FareEntityLocation implements Identifier {
    public HCIFareEntity entity;

    public FareEntityLocation(HCIFareEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getKey() {
        // The ID list must hold at least one element, since it is read without a check.
        return entity.getID().get(0);
    }

    @Override
    public String getSymbol() {
        return entity.getON() != null && entity.getON().size() >= 2 ? entity.getON().get(1) : null;
    }

    @Override
    public String getName() {
        return entity.getON() != null && !entity.getON().isEmpty() ? entity.getON().get(0) : null;
    }
}
