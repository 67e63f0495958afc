/*
 * Fixed line style value that serves as both a LineDescriptor and a LineInfo, backed by an id, a
 * label, a color string and a LineStyle. Only the name, direction and style accessors return
 * stored data. The operator and first stop are null, the last stop is the object itself, and every
 * numeric accessor returns 0.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes.LineStyle;

public class LineStyleInfo implements LineDescriptor, LineInfo {
    private final String id;
    private final String label;
    private final String color;
    private final LineStyle lineStyle;

    /**
     * Without an explicit style the line is drawn as LineStyle.SOLID.
     */
    public LineStyleInfo(final String id, final String label, final String color) {
        this.id = id;
        this.label = label;
        this.color = color;
        this.lineStyle = LineStyle.SOLID;
    }


    public LineStyleInfo(final String id, final String label, final String color,
        final LineStyle lineStyle) {
        this.id = id;
        this.label = label;
        this.color = color;
        this.lineStyle = lineStyle;
    }

    @Override
    public String getOperator() {
        return null;
    }

    @Override
    public String getShortName() {
        return id;
    }

    @Override
    public String getLongName() {
        return label;
    }

    @Override
    public LineInfo getFirstStop() {
        return null;
    }

    @Override
    public LineInfo getLastStop() {
        return this;
    }

    /**
     * Hands out the color string given to the constructor through this accessor.
     */
    @Override
    public String getDirection() {
        return color;
    }

    @Override
    public int getColorCode() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
