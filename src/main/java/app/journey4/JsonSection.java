package app.journey4;

import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.lang.reflect.Type;

import a8.e_2;
import a8.k_2;
import a8.n_2;
import a8.p_2;
import a8.q_2;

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
  public final e_2 codec = JourneySerializer.getGson(); 

  /** JsonObject */
  public final q_2 json;

  /**
   * Constructor para crear una sección en formato Json.
   * @param json elementos Json.
   */
  public JsonSection(final q_2 json) {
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
  public void refresh(LoadTaskFactory task, LoadDataCallback callback) {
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
    int ret = json.t(CHG_DUR).c();
    return ret;
  }

  /**
   * Obtiene la {@link Stop} de llegada.
   * @return Parada Stop
   */
  @Override
  public Stop getArrivalStop() {
    return new JsonStop(json.s(ARR_ST));
  }

  /**
   * Obtiene la duración de la sección ('dur').
   * @return Duración como valor entero.
   */
  @Override
  public int getMinChanges() {
    // This reads 'dur'. The copy constructor stores getMinChanges() under 'dur', so the two stay
    // paired.
    int val = json.t(DUR).c();
    return val;
  }

  /**
   * Obtiene la {@link Stop} de salida.
   * @return Parada Stop
   */
  @Override
  public Stop getDepartureStop() {
    return new JsonStop(json.s(DEP_ST));
  }

  /**
   * Obtiene las JourneyPropertyList de la sección.
   **/
  @Override
  public JourneyPropertyList<SectionAttribute> getAttributes() {
    // The anonymous subclass keeps the generic argument at runtime, so codec gets
    // JourneyPropertyList<SectionAttribute> rather than the raw type. The copy constructor uses
    // the same type.
    Type type = new e8.a_2<JourneyPropertyList<SectionAttribute>>(){}.b;
    return codec.d(json.q(ATTR), type);
  }

  /**
   * Obtiene la distancia de la sección.
   * @return Distancia.
   */
  @Override
  public int getDistance() {
    int ret = json.t(DIST).c();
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
    return codec.c(json.r(MSG).f.get(idx), Message2.class);
  }

  /**
   * Obtiene el número de mensajes.
   * @return número de mensajes.
   */
  @Override
  public int getMessageCount() {
    int messagesSize = json.r(MSG).size();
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
    ChangeRating ratting = codec.c(json.q(CHG_RATING), ChangeRating.class);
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
    // replaced by p_2.a, so every key except 'name' is always written.
    json = new q_2();
    // 'name' is left out when null rather than stored.
    if (section.getName() != null) {
      n_2 propertyValue = json.o(section.getName());
      json.a.put(NAME, propertyValue);
    }
    n_2 ele8;
    ele8 = new JsonStop(section.getDepartureStop()).json;
    ele8 = ele8 == null ? p_2.a : ele8;
    json.a.put(DEP_ST, ele8);
    n_2 elea;
    elea = new JsonStop(section.getArrivalStop()).json;
    elea = elea == null ? p_2.a : elea;
    json.a.put(ARR_ST, elea);
    n_2 elef;
    elef = json.o(section.getDistance());
    json.a.put(DIST, elef);
    n_2 ele2;
    ele2 = json.o(section.getMinChanges());
    json.a.put(DUR, ele2);
    n_2 ele6;
    ele6 = codec.r(section.getChangeRating(), ChangeRating.class);
    ele6 = ele6 == null ? p_2.a : ele6;
    json.a.put(CHG_RATING, ele6);
    n_2 ele3;
    ele3 = json.o(section.getSubIndex());
    json.a.put(CHG_DUR, ele3);
    n_2 ele9;
    Type type = new e8.a_2<JourneyPropertyList<SectionAttribute>>() {
    }.b;
    ele9 = codec.r(section.getAttributes(), type);
    ele9 = ele9 == null ? p_2.a : ele9;
    json.a.put(ATTR, ele9);
    // The array is stored first and filled afterwards. With no messages, 'msg' is still present
    // and empty, so getMessageCount returns 0.
    k_2 msgArray = new k_2();
    json.a.put(MSG, msgArray);
    // getMessageCount() is evaluated again on every pass.
    for (int i = 0; i < section.getMessageCount(); i++) {
      msgArray.n(codec.r(section.getMessage(i), Message2.class));
    }
  }

  @Override
  public void setJourneyResult(JourneyResult jl) {
    // Proceso no necesario.
  }

  @Override
  public boolean applyFilter(boolean flag) {
    // Proceso no necesario.
    return false;
  }

  /**
   * Sections built from JSON carry no realtime, delay, index or journey data. Here -1, false and
   * null mean "not available".
   */
  @Override
  public boolean hasRealtimeInfo() {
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
  public JourneyResult getJourneyResult() {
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
