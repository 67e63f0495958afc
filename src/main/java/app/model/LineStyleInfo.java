/*
 * Mutable LineDescriptor whose getters return public fields directly, filled either by hand or
 * copied from a LineInfo or another LineDescriptor. Equality and hashing go through
 * StyleComparator, so an instance can compare equal to any other LineDescriptor implementation
 * with the same style.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.StyleComparator;

public class LineStyleInfo implements LineDescriptor {

  public int width = 0;

  public int priority = 0;

  public int zOrder = 0;

  public int color = 0;

  public LineInfo previousStop;

  public LineInfo nextStop;

  public TalnolorDataTypes.LineStyle lineStyle = TalnolorDataTypes.LineStyle.SOLID;

  public LineStyleInfo() {
  }

  /**
   * Copies from a LineInfo: getOrder goes into color and getHeight into priority, and the source
   * itself becomes previousStop; nextStop stays null, lineStyle stays SOLID and a null argument
   * leaves every default.
   */
  public LineStyleInfo(LineInfo style) {
    if (style == null) {
      return;
    }

    width = style.getWidth();
    color = style.getOrder();
    priority = style.getHeight();
    previousStop = style;
  }

  /**
   * Same mapping as the LineInfo constructor plus lineStyle, with getLastStop filling previousStop
   * and getFirstStop filling nextStop; zOrder is not copied, so it stays 0.
   */
  public LineStyleInfo(LineDescriptor style) {
    if (style == null) {
      return;
    }

    width = style.getWidth();
    color = style.getOrder();
    priority = style.getHeight();
    lineStyle = style.getLineStyle();
    previousStop = style.getLastStop();
    nextStop = style.getFirstStop();
  }


  /**
   * Accepts any LineDescriptor, not only this class, which is why hashCode must come from
   * StyleComparator as well to stay consistent with it.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof LineDescriptor) {
      return StyleComparator.areEqual(this, (LineDescriptor) o);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return StyleComparator.hashStyle(this);
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public TalnolorDataTypes.LineStyle getLineStyle() {
    return lineStyle;
  }

  @Override
  public LineInfo getLastStop() {
    return previousStop;
  }

  @Override
  public LineInfo getFirstStop() {
    return nextStop;
  }

  @Override
  public int getHeight() {
    return priority;
  }

  @Override
  public int getZIndex() {
    return zOrder;
  }

  @Override
  public int getOrder() {
    return color;
  }

}
