/*
 * Colon-separated key of kind, number, line, direction and index. parse splits the text into these
 * fields, and toString joins them back, writing null text fields as empty.
 */
package app.journey2;

public class RouteKey {
    public String kind;
    public String number;
    public String line;
    public String direction;

    public int index = -1;

    /**
     * Needs at least five fields and a numeric fifth one, or parsing throws; empty fields become
     * null. Example: "A:12::N:3" gives kind A, number 12, line null, direction N and index 3. A
     * field containing a colon would not round-trip.
     */
    public static RouteKey parse(final String text) {
        final String fields[] = text.split(":");

        RouteKey key = new RouteKey();

        key.kind = fields[0].length() > 0 ? fields[0] : null;
        key.number = fields[1].length() > 0 ? fields[1] : null;
        key.line = fields[2].length() > 0 ? fields[2] : null;
        key.direction = fields[3].length() > 0 ? fields[3] : null;
        key.index = Integer.parseInt(fields[4]);

        return key;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(this.kind != null ? this.kind : "").append(":")
            .append(this.number != null ? this.number : "").append(":")
            .append(this.line != null ? this.line : "").append(":")
            .append(this.direction != null ? this.direction : "").append(":")
            .append(this.index)
            .toString();
    }
}
