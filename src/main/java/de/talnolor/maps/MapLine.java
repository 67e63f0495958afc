/*
 * Holds a line shape's path and drawing settings, which map code reads through the MapShape
 * getters. The single-point and list constructors wrap their input in a GeoPath and delegate to
 * the GeoPath constructor. That constructor sets the defaults: solid stroked style and z-index 0.
 */
package de.talnolor.maps;

import de.talnolor.data.GeoPoint;

import java.util.List;

import app.journey2.GeoPath;

/**
 * Represents a Line on the Maps
 */
public class MapLine implements MapShape{

    public GeoPath line;
    public int colorBg;
    public int colorFg;
    /**
     * No constructor sets this, so it stays 0 until setWidth is called, for example by
     * MapData.refresh.
     */
    public float width;
    public ShapeStyle style;
    /**
     * Starts false; only setHighlight changes it.
     */
    public boolean highlight;
    public int zIndex;

    public MapLine(GeoPoint cgp, int colorBg, int colorFg){
        this(new GeoPath(cgp), colorBg, colorFg);
    }

    public MapLine(List<GeoPoint> cgp, int colorBg, int colorFg){
        this(new GeoPath(cgp), colorBg, colorFg);
    }

    public MapLine(GeoPath line, int colorBg, int colorFg) {
        this.style = ShapeStyle.SOLID_STROKED;
        this.zIndex = 0;
        this.line = line;
        this.colorBg = colorBg;
        this.colorFg = colorFg;
    }

    @Override
    public int getColorBg() {
        return colorBg;
    }

    public GeoPath getLine(){
        return line;
    }

    public List<GeoPoint> getLineAsList()
    {
        // Returns the GeoPath's own points list rather than a copy, so changes through it alter
        // this line.
        return line.points;
    }

    @Override
    public int getColorFg() {
        return colorFg;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public boolean getHighlight()
    {
        return highlight;
    }

    @Override
    public void setWidth(float width){
        this.width = width;
    }
    @Override
    public void setZIndex(int zIndex){
        this.zIndex = zIndex;
    }
    @Override
    public void setStyle(ShapeStyle shapeStyle) {
        this.style = shapeStyle;
    }
    @Override
    public void setHighlight(boolean highlight)
    {
        this.highlight = highlight;
    }
}
