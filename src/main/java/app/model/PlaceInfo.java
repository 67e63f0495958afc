/*
 * Serializable LineInfo value object holding names and integer attributes in public fields,
 * copyable from any LineInfo. Equality and hashing go through LineStyleUtils, so it compares with
 * other LineInfo implementations.
 */
package app.model;

import java.io.Serializable;

import app.journey2.LineInfo;
import app.journey2.LineStyleUtils;

public class PlaceInfo implements LineInfo, Serializable {
  private static final long serialVersionUID = 3065079159964663337L;

  public String name;

  public String code;

  public String label;

  public String shortName;

  public int index = 0;

  public int weight = 0;

  public int type = 0;

  public int layer = 0;

  public PlaceInfo() {
  }

  /**
   * Copy mapping: getShortName into name, getOperator into shortName, getWidth into index,
   * getOrder into weight, getHeight into type, getLongName into label and getDirection into code;
   * layer is not copied and a null source leaves defaults.
   */
  public PlaceInfo(LineInfo style) {
    if (style == null) {
      return;
    }

    name = style.getShortName();
    shortName = style.getOperator();
    index = style.getWidth();
    weight = style.getOrder();
    type = style.getHeight();
    label = style.getLongName();
    code = style.getDirection();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LineInfo) {
      return LineStyleUtils.sameStyle(this, (LineInfo) o);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return LineStyleUtils.hashStyle(this);
  }

  @Override
  public int getWidth() {
    return index;
  }

  @Override
  public int getHeight() {
    return type;
  }

  @Override
  public String getDirection() {
    return code;
  }

  @Override
  public int getOrder() {
    return weight;
  }

  /**
   * Always 0, as no field holds a color code.
   */
  @Override
  public int getColorCode() {
    return 0;
  }

  @Override
  public String getShortName() {
    return name;
  }

  @Override
  public String getLongName() {
    return label;
  }

  @Override
  public int getZIndex() {
    return layer;
  }

  @Override
  public String getOperator() {
    return shortName;
  }
}
