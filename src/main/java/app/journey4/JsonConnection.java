package app.journey4;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.Message2;
import app.journey2.NumericSource;
import app.journey2.SotDetails;
import app.journey2.TariffJourneyDetails;
import app.journey2.TimetableKey;
import app.journey3.HciUtils;
import app.model.ValueWeight;

/**
 * Consiste para obtener las conexiones.
 */
public class JsonConnection implements Connection {

  /** Variables de la clase. **/
  public final Gson codec = JourneySerializer.getGson();
  /**
   * The object is held as given, not copied. Every getter reads from it on each call and nothing
   * is cached.
   */
  public final JsonObject json;

  /** Valores. **/
  public final static String RESERVATION_STATE = "reservationState";
  public final static String IMP_ATTR_AVAIL = "impAttrAvail";
  private final static String CS = "cs";
  private final static String ECO_VALUE = "ecoValue";
  private final static String ECO_RATING = "ecoRating";
  private final static String SOT_ALLOWED = "sotAllowed";
  private final static String CHECKSUM_ANY_DAY = "checksumAnyDay";
  private final static String USEABLE_TIME = "useableTime";
  private final static String ARR_ST = "arrSt";
  private final static String ID = "id";
  private final static String DUR = "dur";
  private final static String DEP_ST = "depSt";
  private final static String HINT = "hint";
  private final static String TR_CNT = "trCnt";
  private final static String DIST = "dist";
  private final static String MSG = "msg";
  private final static String OP_DAYS = "opDays";
  private final static String PROBLEM_STATE = "problemState";
  private final static String REC_KEY = "recKey";
  private final static String DEP_DATE = "depDate";
  private final static String ALT_STATE = "altState";
  private final static String GIS_TYPE = "gisType";
  private final static String CHG_RATING = "chgRating";
  private final static String ERROR = "error";
  private final static String CHECKSUM = "checksum";
  private final static String BAD_EL_IDX = "badElIdx";

  /**
   * JsonConnection recibe un json en forma de conexión.
   * @param json del elemento.
   */
  public JsonConnection(final JsonObject json) {
    this.json = json;
  }

  /**
   * Obtiene el estado de la reservación.
   * @return Estado de la reservación.
   */
  @Override
  public ReservationState getReservationState() {
    return codec.fromJson(json.get(RESERVATION_STATE), ReservationState.class);
  }

  /**
   * Lee el valor booleano 'impAttrAvail'.
   * @return true o false.
   */
  @Override
  public boolean isCancelable() {
    return json.getAsJsonPrimitive(IMP_ATTR_AVAIL).getAsBoolean();
  }

  /**
   * Obtiene una sección de la lista.
   * @param idx de la sección.
   * @return Sección del recorrido, o null si no se reconoce.
   */
  @Override
  public JourneySection getSection(final int idx) {
    // idx must lie in 0..getSectionCount()-1.
    JourneySection con = null;
    final JsonObject o = json.getAsJsonArray(CS).get(idx).getAsJsonObject();
    // try stuff by priority
    try {
      con = new JsonJourneyConSection(o);
      return con;
    } catch (IllegalArgumentException ex) {
      // se prueba el siguiente tipo
    }
    try {
      con = new JsonIvSection(o);
      return con;
    } catch (IllegalArgumentException ex) {
      // tipo no reconocido
    }
    // unknown section extension object
    return null;
  }

  /**
   * Obtiene los valores ecológicos ('ecoValue' y 'ecoRating').
   * @return Valores ecológicos.
   */
  @Override
  public NumericSource getStopInfo() {
    // 'ecoValue' is read unconditionally. 'ecoRating' is optional and stays null when absent.
    final double ecoValue = json.getAsJsonPrimitive(ECO_VALUE).getAsDouble();
    Integer ecoRating = null;
    if (json.has(ECO_RATING)) {
      ecoRating = json.getAsJsonPrimitive(ECO_RATING).getAsInt();
    }
    return new ValueWeight(ecoRating, ecoValue);
  }

  /**
   * Obtiene SotAllowed.
   * @return Lee valor del campo.
   */
  @Override
  public boolean isBookable() {
    return json.getAsJsonPrimitive(SOT_ALLOWED).getAsBoolean();
  }

  /**
   * Obtiene el checksum válido para cualquier día.
   * @return El checksum leído o calculado.
   */
  @Override
  public String getReconstructionKeyText() {
    // When 'checksumAnyDay' is not stored, this falls back to a checksum computed from this
    // connection with ANYDAY.
    final String ret = HciUtils.getStringOrNull(json, CHECKSUM_ANY_DAY);
    return ret == null ? ConnectionUtils.checksum(this, ConnectionChecksumType.ANYDAY) : ret;
  }

  /**
   * Obtiene el tiempo utilizable ('useableTime').
   * @return El valor, o -1 si no existe.
   */
  @Override
  public int getTrackCount() {
    // -1 stands for a missing 'useableTime'.
    return HciUtils.getIntOrDefault(json, USEABLE_TIME, -1);
  }

  /**
   * Obtiene la parada de llegada.
   * @return Parada de llegada.
   */
  @Override
  public Stop getArrivalStop() {
    return new JsonStop(json.getAsJsonObject(ARR_ST));
  }

  /**
   * Obtiene la duración de la conexión.
   * @return Duración como valor entero.
   */
  @Override
  public int getDuration() {
    final int val = json.getAsJsonPrimitive(DUR).getAsInt();
    return val;
  }

  /**
   * Obtiene la parada de salida.
   * @return Parada de salida.
   */
  @Override
  public Stop getDepartureStop() {
    return new JsonStop(json.getAsJsonObject(DEP_ST));
  }

  /**
   * Compara dos conexiones por su checksum.
   * @param obj Objeto de la conexion.
   * @return true si ambas conexiones son iguales, false de lo contrario.
   **/
  @Override
  public boolean equals(final Object obj) {
    // Equality follows the checksum from getNote(): a stored 'checksum', or else one computed from
    // this connection. The other object may be any Connection, and its own getNote() is compared.
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Connection)) {
      return false;
    }
    if (getNote() != null) {
      return getNote().equals(((Connection) obj).getNote());
    }
    // This is reached only when getNote() gives null. The class extends Object, so this is
    // identity comparison.
    return super.equals(obj);
  }

  /**
   * Calcula el hash a partir del checksum, igual que equals.
   * @return Valor hash.
   **/
  @Override
  public int hashCode() {
    final String note = getNote();
    return note != null ? note.hashCode() : super.hashCode();
  }

  /**
   * Obtiene el valor 'hint' de la conexión.
   * @return Valor entero.
   */
  @Override
  public int getFlags() {
    return json.getAsJsonPrimitive(HINT).getAsInt();
  }

  /**
   * Obtiene el número de transbordos ('trCnt').
   * @return El número como valor entero.
   */
  @Override
  public int getTransferTime() {
    return json.getAsJsonPrimitive(TR_CNT).getAsInt();
  }

  /**
   * Obtiene la distancia de la conexión.
   * @return Distancia como valor entero.
   */
  @Override
  public int getDistance() {
    return json.getAsJsonPrimitive(DIST).getAsInt();
  }

  /**
   * Obtiene el ID o null.
   * @return ID
   */
  @Override
  public String getId() {
    // This returns null when 'id' is absent instead of reading a missing key.
    return json.has(ID) ? json.getAsJsonPrimitive(ID).getAsString() : null;
  }

  /**
   * Obtiene el mensaje de la conexión por el index.
   * @param idx El index.
   * @return El mensaje.
   */
  @Override
  public Message2 getMessage(final int idx) {
    return codec.fromJson(json.getAsJsonArray(MSG).get(idx), Message2.class);
  }

  /**
   * Obtiene el número de mensajes.
   * @return Número de mensajes como int.
   */
  @Override
  public int getMessageCount() {
    return json.getAsJsonArray(MSG).size();
  }

  /**
   * Obtiene los días de operación.
   * @return TimetableKey
   */
  @Override
  public TimetableKey getOperationDays() {
    return codec.fromJson(json.get(OP_DAYS), TimetableKey.class);
  }

  /**
   * Obtiene el estado de problema de la conexión.
   * @return Estado de problema.
   */
  @Override
  public ProblemState getProblemState() {
    return codec.fromJson(json.get(PROBLEM_STATE), ProblemState.class);
  }

  /**
   * Obtiene la clave de reconstrucción.
   * @return La clave de reconstrucción.
   */
  @Override
  public String getReconstructionKey() {
    return HciUtils.getStringOrNull(json, REC_KEY);
  }

  /**
   * Obtiene el número de secciones de la conexión.
   * @return Número de secciones.
   */
  @Override
  public int getSectionCount() {
    return json.getAsJsonArray(CS).size();
  }

  /**
   * Obtiene la fecha de salida.
   * @return Fecha como un objeto DateTime.
   */
  @Override
  public DateTime getNotice() {
    return codec.fromJson(json.get(DEP_DATE), DateTime.class);
  }

  /**
   * Esta conexión no admite suscripción.
   * @return Siempre SubscriptionState.NO.
   */
  @Override
  public SubscriptionState isSubscribable() {
    return SubscriptionState.NO;
  }

  /**
   * Obtiene el estado de alternativas.
   * @return El estado.
   */
  @Override
  public Alternatives getAlternatives() {
    return codec.fromJson(json.get(ALT_STATE), Alternatives.class);
  }

  /**
   * Obtiene el tipo GIS de la conexión.
   * @return Tipo GIS.
   */
  @Override
  public ConnectionGisType getGisType() {
    return codec.fromJson(json.get(GIS_TYPE), ConnectionGisType.class);
  }

  /**
   * Obtiene la calificación del cambio.
   * @return Valor del cambio como TalnolorDataTypes.ChangeRating.
   */
  @Override
  public ChangeRating getChangeRating() {
    return codec.fromJson(json.get(CHG_RATING), ChangeRating.class);
  }

  /**
   * Determina el tipo de error.
   * @return El valor del error, OK si no hay ninguno.
   */
  @Override
  public ConnectionErrorType getErrorType() {
    // A null result from codec is reported as OK, so callers never get null.
    final ConnectionErrorType cet = codec.fromJson(json.get(ERROR), ConnectionErrorType.class);
    return cet == null ? ConnectionErrorType.OK : cet;
  }

  /**
   * Obtiene un objeto Json como cadena literal.
   * @return Objeto como String.
   */
  @Override
  public String toString() {
    return json.toString();
  }

  /**
   * Obtiene el checksum de la conexión, leído o calculado.
   * @return String de la conexión.
   */
  @Override
  public String getNote() {
    final String chksm = HciUtils.getStringOrNull(json, CHECKSUM);
    // This uses the same fallback as getReconstructionKeyText, with NORMAL instead of ANYDAY.
    // equals depends on this value.
    return chksm == null ? ConnectionUtils.checksum(this, ConnectionChecksumType.NORMAL) : chksm;
  }

  /**
   * Obtiene el índice del elemento erróneo ('badElIdx').
   * @return Índice como valor entero.
   */
  @Override
  public int getPriority () {
    int value = json.getAsJsonPrimitive(BAD_EL_IDX).getAsInt();
    return value;
  }

  /**
   * Tariff, realtime and SOT data are not kept in the JSON, and setTariff discards its argument.
   */
  @Override
  public TariffJourneyDetails getTariff() {
    // Info no considerada.
    return null;
  }

  @Override
  public boolean isRealtime() {
    // Info no considerada.
    return false;
  }

  @Override
  public SotDetails getTariffInfo() {
    // Info no considerada.
    return null;
  }

  @Override
  public void setTariff(TariffJourneyDetails newTarif) {
    // Info no considerada.
  }
}
