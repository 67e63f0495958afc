/*
 * Presents a product stored as a JSON object through the Product interface, and builds such an
 * object from any other Product. Most getters read their key on the first call and keep the value
 * in a public field, where null, or -1 for the product class, means not yet read. A key that is
 * absent is therefore looked up again on every call. The copying constructor writes the same keys
 * those getters read, so the copy can be read back through the getters.
 */
package app.journey4;

import de.talnolor.data.Product;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.OperatorInfo;
import app.model.PlaceInfo;
import app.journey3.HciUtils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
public class JsonProduct implements Product {

  public final JsonObject data;
  
  /**
   * Codec from JourneySerializer; it decodes the operator and statistics, and encodes the icon,
   * operator and statistics when copying.
   */
  public final Gson serializer = JourneySerializer.getGson();
  
  public String name;
  public String id;
  public String shortName;
  public LineInfo icon;
  public String category;
  public String journeyNumber;
  public String lineNumber;
  public String adminCode;
  public OperatorInfo operator;
  public String lineId;
  /**
   * -1 marks the class as not yet read; getProductClass replaces it with the stored value, or with
   * 0 if the key is absent.
   */
  public int productClass = -1;
  public JourneyStatistics statistics;
  
  public JsonProduct(JsonObject data) {
    this.data = data;
  }
  
  @Override
  public String getName() {
    if (name == null) {
      name = HciUtils.getStringOrNull(data, "name");
    }

    return name;
  }

  @Override
  public String getId() {
    if (id == null) {
      id = HciUtils.getStringOrNull(data, "id");
    }

    return id;
  }

  @Override
  public String getShortName() {
    if (shortName == null) {
      shortName = HciUtils.getStringOrNull(data, "nameS");
    }
    
    return shortName;
  }

  @Override
  public LineInfo getIcon() {
    // The "style" line info wins. Only when it is null are the flat keys "icon", "cfg", "cbg" and
    // "rbg" used; when it exists, the "itxtS" and "itxt" texts may be laid over it.
    if (icon == null) {
      icon = HciUtils.getLineInfo(data, "style");
      
      if (icon == null) {
        PlaceInfo icon2 = new PlaceInfo();
        
        if (data.has("icon")) {
          icon2.name = HciUtils.getStringOrNull(data, "icon");
        }
        if (data.has("cfg")) {
          icon2.index = HciUtils.getIntOrDefault(data, "cfg", 0);
        }
        if (data.has("cbg")) {
          icon2.weight = HciUtils.getIntOrDefault(data, "cbg", 0);
        }
        if (data.has("rbg")) {
          icon2.shortName = HciUtils.getStringOrNull(data, "rbg");
        }
        
        // A PlaceInfo filled from any flat key is kept. If all four stayed null or 0, a blank
        // PlaceInfo is cached instead, so getIcon never returns null and this branch runs only
        // once. For example, with only "rbg":"X" present, shortName is "X" and index and weight
        // are 0.
        if (icon2.name != null || icon2.weight != 0 || icon2.index != 0 || icon2.shortName != null) {
          icon = icon2;
        }
        else {
          icon = new PlaceInfo();
        }
      }
      else {
        // optionally apply info from direct fields

        String shortName = HciUtils.getStringOrNull(data, "itxtS");
        String name = HciUtils.getStringOrNull(data, "itxt");

        if (shortName != null || name != null) {
          // The line info is copied so the texts can be set without changing the object from
          // HciUtils; the short text goes to label and the long text to code.
          PlaceInfo placeInfo = new PlaceInfo(icon);

          if (shortName != null) {
            placeInfo.label = shortName;
          }
          if (name != null) {
            placeInfo.code = name;
          }

          icon = placeInfo;
        }
      }
    }
    
    return icon;
  }

  @Override
  public String getCategory() {
    if (category == null) {
      category = HciUtils.getStringOrNull(data, "cat");
    }
    
    return category;
  }

  @Override
  public String getJourneyNumber() {
    if (journeyNumber == null) {
      journeyNumber = HciUtils.getStringOrNull(data, "nr");
    }
    
    return journeyNumber;
  }

  @Override
  public String getLineNumber() {
    if (lineNumber == null) {
      lineNumber = HciUtils.getStringOrNull(data, "line");
    }
    
    return lineNumber;
  }

  @Override
  public String getAdminCode() {
    if (adminCode == null) {
      adminCode = HciUtils.getStringOrNull(data, "admin");
    }
    
    return adminCode;
  }

  @Override
  public OperatorInfo getOperator() {
    if (operator == null) {
      operator = serializer.fromJson(data.get("op"), OperatorInfo.class);
    }
    
    return operator;
  }

  @Override
  public Message2 getMessage(int index) {
    // Messages are not kept: the count is always 0 and every index gives null.
    return null;
  }

  @Override
  public int getMessageCount() {
    return 0;
  }

  @Override
  public String getLineId() {
    if (lineId == null) {
      lineId = HciUtils.getStringOrNull(data, "lineId");
    }
    
    return lineId;
  }

  @Override
  public int getProductClass() {
    // A negative value counts as unread, so a stored class below 0 is looked up again on each
    // call.
    if (productClass < 0) {
      productClass = HciUtils.getIntOrDefault(data, "cls", 0);
    }
    
    return productClass;
  }

  @Override
  public JourneyStatistics getStatistics() {
    if (statistics == null) {
      statistics = serializer.fromJson(data.get("stats"), JourneyStatistics.class);
    }
    
    return statistics;
  }
  
  public JsonProduct(Product product) {
    // Builds a new object instead of filling the cache fields, so the getters decode from data
    // afterwards. The operator and statistics keys are left out when the source has none, and the
    // icon is written only as "style".
    JsonObject data = new JsonObject();

    HciUtils.putStringRef(data, "name", product.getName());
    HciUtils.putStringRef(data, "id", product.getId());
    HciUtils.putStringRef(data, "nameS", product.getShortName());
    HciUtils.putStringRef(data, "cat", product.getCategory());
    HciUtils.putStringRef(data, "nr", product.getJourneyNumber());
    HciUtils.putStringRef(data, "lineId", product.getLineId());
    HciUtils.putStringRef(data, "line", product.getLineNumber());
    data.addProperty("cls", product.getProductClass());
    JsonElement style = serializer.toJsonTree(product.getIcon(), LineInfo.class);
    data.add("style", style == null ? JsonNull.INSTANCE : style);
    HciUtils.putStringRef(data, "admin", product.getAdminCode());
    
    if (product.getOperator() != null) {
      JsonElement operator = serializer.toJsonTree(product.getOperator(), OperatorInfo.class);
      data.add("op", operator == null ? JsonNull.INSTANCE : operator);
    }

    if (product.getStatistics() != null) {
      JsonElement statistics = serializer.toJsonTree(product.getStatistics(), JourneyStatistics.class);
      data.add("stats", statistics == null ? JsonNull.INSTANCE : statistics);
    }

    this.data = data;
  }
}
