package app.journey4;

import de.talnolor.data.TalnolorDataTypes.IVGisType;

import java.util.Vector;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.LocationList;
import app.model.LineStyleInfo;
import app.model.PlaceInfo;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;

/**
 * {@code GisSection} for JSON objects
 * 
 */
public class JsonIvSection extends JsonSection implements GisSection {

  public LineInfo icon;

  /**
   * Constructs a new instance with a given backing JSON object.
   * @param json the JSON object
   * @throws NullPointerException if input is {@code null}
   * @throws IllegalArgumentException if input does not represent a {@code GisSection}
   */
  public JsonIvSection(JsonObject json) {
    // The check runs after super, so json is already stored when the exception is thrown.
    // JsonConnection.getSection relies on this exception to move on to the next type.
    super(json);
    if(!"IVCS".equals(json.getAsJsonPrimitive(CLAZZ).getAsString())) {
      throw new IllegalArgumentException("JsonIVConSection: invalid 'class' value");
    }
  }

  /**
   * Constructs a new instance by copying a given {@code GisSection} instance.
   * @param section the section to copy
   */
  public JsonIvSection(GisSection section) {
    super(section);
    // The copy is marked "IVCS" so that reading it back through the JsonObject constructor passes the
    // check.
    json.addProperty(CLAZZ, "IVCS");
    JsonElement e;
    e = codec.toJsonTree(section.getType(), IVGisType.class);
    e = e == null ? JsonNull.INSTANCE : e;
    json.add(GIS_TYPE, e);
    // 'hidden' is always written, unlike 'gisContext', which goes through putStringRef.
    e = new com.google.gson.JsonPrimitive(section.isHidden());
    json.add(HIDDEN, e);
    HciUtils.putStringRef(json, GIS_CONTEXT, section.getLabel());
    e = codec.toJsonTree(section.getIcon(), LineInfo.class);
    e = e == null ? JsonNull.INSTANCE : e;
    json.add(STYLE, e);
    e = codec.toJsonTree(section.getOverviewStyle(), LineDescriptor.class);
    e = e == null ? JsonNull.INSTANCE : e;
    json.add(OVERVIEW_STYLE, e);
    e = codec.toJsonTree(section.getDetailStyle(), LineDescriptor.class);
    e = e == null ? JsonNull.INSTANCE : e;
    json.add(DETAIL_STYLE, e);
  }

  @Override
  public String getLabel() {
    // This returns null when 'gisContext' is absent.
    return json.has(GIS_CONTEXT) ? json.get(GIS_CONTEXT).getAsString() : null;
  }

/**
   * Obtiene los detailStyles del objeto Json.
   */
  @Override
  public LineDescriptor getDetailStyle() {
    // Nothing is cached here. Each call with no 'detailStyle' builds a new LineStyleInfo from
    // 'style' and the line style for this section.
    LineDescriptor detailStyle = HciUtils.getLineDescriptor(json, DETAIL_STYLE);
    if(detailStyle == null){
      LineInfo icon= HciUtils.getLineInfo(json, STYLE);
      LineStyleInfo lsi= new LineStyleInfo(icon);
      lsi.lineStyle= CommonUtils.getLineStyleForLeg(this);
      detailStyle= lsi;
    }
    return detailStyle;
  }

  /**
   * Obtiene el icono.
   */
  @Override
  public LineInfo getIcon() {
    // The icon is cached after the first call. It falls back to a new PlaceInfo, so it is never
    // null, and setting the public icon field overrides the JSON.
    if (this.icon == null) {
      this.icon = HciUtils.getLineInfo(this.json, JsonIvSection.STYLE);
      if (this.icon == null) {
        this.icon = new PlaceInfo();
      }
    }
    LineInfo lineInfo = this.icon;
    return lineInfo;
  }

  /**
   * Obtiene el estilo.
   */
  @Override
  public LineDescriptor getOverviewStyle() {
    // This uses the same fallback as getDetailStyle, but for 'overviewStyle'.
    LineDescriptor overview= HciUtils.getLineDescriptor(json, OVERVIEW_STYLE);
    if(overview==null){
      LineInfo icon1= HciUtils.getLineInfo(json, STYLE);
      LineStyleInfo lsi= new LineStyleInfo(icon1);
      lsi.lineStyle= CommonUtils.getLineStyleForLeg(this);
      overview= lsi;
    }
    return overview;
  }
  
  /**
   * Obtiene el tipo.
   */
  @Override
  public IVGisType getType() {
    IVGisType type = codec.fromJson(json.get(GIS_TYPE), IVGisType.class);
    return type;
  }
  
  /**
   * Verifica el estado hidden.
   */
  @Override
  public boolean isHidden() {
    return json.getAsJsonPrimitive(HIDDEN).getAsBoolean();
  }
  
  /**
   * IV sections carry no items, anchor, cancellation or movement, and setItems ignores its
   * argument.
   */
  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isMoving() {
    return false;
  }

  @Override
  public LocationList getAnchor() {
    return null;
  }

  @Override
  public boolean hasItems() {
    return false;
  }

  @Override
  public Vector<JourneyPart> getItems() {
    return null;
  }

  @Override
  public void setItems(Vector<JourneyPart> paramVector) {
  }

  private static final String CLAZZ = "class";
  private static final String GIS_TYPE = "gisType";
  private static final String GIS_CONTEXT = "gisContext";
  private static final String OVERVIEW_STYLE = "overviewStyle";
  private static final String DETAIL_STYLE = "detailStyle";
  private static final String STYLE = "style";
  private static final String HIDDEN = "hidden";
}
