package app.journey4;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import app.dataloader.LoadTaskFactory;
import app.journey2.JourneyResult;
import app.journey2.JourneySection;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey3.HciUtils;

/**
 * Consiste en una seccion del recorrido.
 */
public abstract class JsonSection implements JourneySection {

  /** Propiedad 'attr' **/
  private final static String ATTR = "attr";
  /** Propiedad 'arrSt' **/
  private final static String ARR_ST = "arrSt";
  /** Propiedad 'depSt' **/
  private final static String DEP_ST = "depSt";
  /** Propiedad 'dist' **/
  private final static String DIST = "dist";
  /** Propiedad 'chgRating' **/
  private final static String CHG_RATING = "chgRating";
  /** Propiedad 'dur' **/
  private final static String DUR = "dur";
  /** Propiedad 'chgDur' **/
  private final static String CHG_DUR = "chgDur";

  /** Propiedad 'msg' **/
  private final static String MSG = "msg";
  /** Propiedad 'name' **/
  private final static String NAME = "name";

  /** Instancia del serializador JSON. **/
  public final Gson codec = JourneySerializer.getGson(); 

  /** JsonObject */
  public final JsonObject json;

  /**
   * Constructor para crear una sección en formato Json.
   * @param json elementos Json.
   */
  public JsonSection(final JsonObject json) {
    // The object is kept as given, not copied. Every getter reads it on demand, so later changes
    // to it show through.
    this.json = json;
  }

  /**
   * No hay nada que cargar: se notifica directamente que la carga ha terminado.
   * @param task loadTaskFactory.
   * @param callback LoadDataCallback.
   **/
  @Override
  public void loadData(LoadTaskFactory task, LoadDataCallback callback) {
    // This completes at once on the caller's thread because all data already sits in the JSON.
    callback.onLoadingComplete();
  }

  /**
   * Obtiene la duración del cambio ('chgDur').
   * @return Duración del cambio.
   */
  @Override
  public int getSubIndex() {
    // This reads 'chgDur'. The copy constructor stores getSubIndex() under the same key, so a
    // copied section returns the same value.
    int ret = json.getAsJsonPrimitive(CHG_DUR).getAsInt();
    return ret;
  }

  /**
   * Obtiene la {@link Stop} de llegada.
   * @return Parada Stop
   */
  @Override
  public Stop getArrivalStop() {
    return new JsonStop(json.getAsJsonObject(ARR_ST));
  }

  /**
   * Obtiene la duración de la sección ('dur').
   * @return Duración como valor entero.
   */
  @Override
  public int getDuration() {
    // This reads 'dur'. The copy constructor stores getDuration() under 'dur', so the two stay
    // paired.
    int val = json.getAsJsonPrimitive(DUR).getAsInt();
    return val;
  }

  /**
   * Obtiene la {@link Stop} de salida.
   * @return Parada Stop
   */
  @Override
  public Stop getDepartureStop() {
    return new JsonStop(json.getAsJsonObject(DEP_ST));
  }

  /**
   * Obtiene las JourneyPropertyList de la sección.
   **/
  @Override
  public JourneyPropertyList<SectionAttribute> getAttributes() {
    // The anonymous subclass keeps the generic argument at runtime, so codec gets
    // JourneyPropertyList<SectionAttribute> rather than the raw type. The copy constructor uses
    // the same type.
    Type type = new com.google.gson.reflect.TypeToken<JourneyPropertyList<SectionAttribute>>(){}.getType();
    return codec.fromJson(json.get(ATTR), type);
  }

  /**
   * Obtiene la distancia de la sección.
   * @return Distancia.
   */
  @Override
  public int getDistance() {
    int ret = json.getAsJsonPrimitive(DIST).getAsInt();
    return ret;
  }

  /**
   * Obtiene el mensaje por el index de la sección.
   * @param idx index.
   * @return Mensaje.
   */
  @Override
  public Message2 getMessage(final int idx) {
    // idx must lie in 0..getMessageCount()-1.
    return codec.fromJson(json.getAsJsonArray(MSG).get(idx), Message2.class);
  }

  /**
   * Obtiene el número de mensajes.
   * @return número de mensajes.
   */
  @Override
  public int getMessageCount() {
    int messagesSize = json.getAsJsonArray(MSG).size();
    return messagesSize;
  }

  /**
   * Obtiene el nombre de la sección.
   * @return nombre de la sección
   */
  @Override
  public String getName() {
    return HciUtils.getStringOrNull(json, NAME);
  }

  /**
   * Obtiene la calificación del cambio.
   * @return Calificación como el valor TalnolorDataTypes.ChangeRating
   */
  @Override
  public ChangeRating getChangeRating() {
    ChangeRating ratting = codec.fromJson(json.get(CHG_RATING), ChangeRating.class);
    return ratting;
  }

  /**
   * Devuelve el objeto JSON como texto.
   */
  @Override
  public String toString() {
    return json.toString();
  }
  
  /**
   * Declara un JSON con toda la información importante sobre la sección.
   * Convierte la implementación genérica en una específica.
   */
  public JsonSection(final JourneySection section) {
    // This builds a fresh object that shares no state with section. Null results from codec are
    // replaced by JsonNull.a, so every key except 'name' is always written.
    json = new JsonObject();
    // 'name' is left out when null rather than stored.
    if (section.getName() != null) {
      JsonElement propertyValue = new com.google.gson.JsonPrimitive(section.getName());
      json.add(NAME, propertyValue);
    }
    JsonElement ele8;
    ele8 = new JsonStop(section.getDepartureStop()).json;
    ele8 = ele8 == null ? JsonNull.INSTANCE : ele8;
    json.add(DEP_ST, ele8);
    JsonElement elea;
    elea = new JsonStop(section.getArrivalStop()).json;
    elea = elea == null ? JsonNull.INSTANCE : elea;
    json.add(ARR_ST, elea);
    JsonElement elef;
    elef = new com.google.gson.JsonPrimitive(section.getDistance());
    json.add(DIST, elef);
    JsonElement ele2;
    ele2 = new com.google.gson.JsonPrimitive(section.getDuration());
    json.add(DUR, ele2);
    JsonElement ele6;
    ele6 = codec.toJsonTree(section.getChangeRating(), ChangeRating.class);
    ele6 = ele6 == null ? JsonNull.INSTANCE : ele6;
    json.add(CHG_RATING, ele6);
    JsonElement ele3;
    ele3 = new com.google.gson.JsonPrimitive(section.getSubIndex());
    json.add(CHG_DUR, ele3);
    JsonElement ele9;
    Type type = new com.google.gson.reflect.TypeToken<JourneyPropertyList<SectionAttribute>>() {
    }.getType();
    ele9 = codec.toJsonTree(section.getAttributes(), type);
    ele9 = ele9 == null ? JsonNull.INSTANCE : ele9;
    json.add(ATTR, ele9);
    // The array is stored first and filled afterwards. With no messages, 'msg' is still present
    // and empty, so getMessageCount returns 0.
    JsonArray msgArray = new JsonArray();
    json.add(MSG, msgArray);
    // getMessageCount() is evaluated again on every pass.
    for (int i = 0; i < section.getMessageCount(); i++) {
      msgArray.add(codec.toJsonTree(section.getMessage(i), Message2.class));
    }
  }

  @Override
  public void setResult(JourneyResult jl) {
    // Proceso no necesario.
  }

  @Override
  public boolean applyFilter(boolean flag) {
    // Proceso no necesario.
    return false;
  }

  /**
   * Sections built from JSON are never loading and carry no delay, index or journey data. Here -1,
   * false and null mean "not available".
   */
  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public int getDelayTime() {
    return -1;
  }

  @Override
  public int getIndex() {
    return -1;
  }

  @Override
  public boolean isSubscribable() {
    return false;
  }

  @Override
  public JourneyResult getResult() {
    return null;
  }

  @Override
  public int getTransferCount() {
    return -1;
  }

  @Override
  public int getPlatformIndex() {
    return -1;
  }  
  
}
