/*
 * Presents one stop JSON object as a Stop, and can build that JSON from any other Stop, so stops
 * survive a round trip through JourneySerializer's Gson. Scalar fields are read by key through
 * HciUtils with the fallback values passed: -1 for real-time times and 0 for time-zone offsets.
 * Nested values such as location, attributes and messages are decoded by Gson on each call.
 * Platforms go through readPlatform, which accepts either an object or a plain string. Delay
 * colors are always 0, and both indoor locations are always null.
 */
package app.journey4;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey3.HciUtils;

public class JsonStop implements Stop {
	public final Gson gson = JourneySerializer.getGson();
	public final JsonObject json;
	/**
	 * Shared by getAttributes and the copying constructor, so "attr" is encoded and decoded with
	 * the same generic type.
	 */
	public final static Type attributesType = new com.google.gson.reflect.TypeToken<JourneyPropertyList<SectionAttribute>>() { }.getType();

	public JsonStop(JsonObject json) {
		this.json = json;
	}

	@Override
	public Platform getArrivalPlatform() {
		return readPlatform("arrPl");
	}

	@Override
	public int getArrivalTime() {
		// There is no fallback here: "arrTime" must be present and numeric, which the copying
		// constructor ensures by always writing it; getDepartureTime has the same rule for
		// "depTime".
		return this.json.getAsJsonPrimitive("arrTime").getAsInt();
	}

	@Override
	public int getArrivalTimeZoneOffset() {
		return HciUtils.getIntOrDefault(this.json, "arrTimezoneOffset", 0);
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		return gson.fromJson(this.json.get("attr"), attributesType);
	}

	@Override
	public Platform getDeparturePlatform() {
		return readPlatform("depPl");
	}

	@Override
	public int getDepartureTime() {
		return this.json.getAsJsonPrimitive("depTime").getAsInt();
	}

	@Override
	public int getDepartureTimeZoneOffset() {
		return HciUtils.getIntOrDefault(this.json, "depTimezoneOffset", 0);
	}

	@Override
	public Location getLocation() {
		return gson.fromJson(this.json.get("loc"), Location.class);
	}

	@Override
	public Message2 getMessage(int index) {
		return gson.fromJson(this.json.getAsJsonArray("msg").get(index), Message2.class);
	}

	@Override
	public int getMessageCount() {
		final JsonArray msg = this.json.getAsJsonArray("msg");
		// A stop without "msg" counts as having no messages, although getMessage still needs the
		// array.
		return msg == null ? 0 : msg.size();
	}

	@Override
	public int getRtArrivalTime() {
		// Passes -1 as the fallback for a missing "arrRT"; getRtDepartureTime does the same for
		// "depRT".
		return HciUtils.getIntOrDefault(this.json, "arrRT", -1);
	}

	@Override
	public int getRtDepartureTime() {
		return HciUtils.getIntOrDefault(this.json, "depRT", -1);
	}

	@Override
	public boolean hasArrivalApproxDelay() {
		return HciUtils.getBooleanFlag(this.json, "arrApprDel");
	}

	@Override
	public boolean hasArrivalPlatformChange() {
		return HciUtils.getBooleanFlag(this.json, "arrPlCh");
	}

	@Override
	public boolean hasDepartureApproxDelay() {
		return HciUtils.getBooleanFlag(this.json, "depApprDel");
	}

	@Override
	public boolean hasDeparturePlatformChange() {
		return HciUtils.getBooleanFlag(this.json, "depPlCh");
	}

	@Override
	public boolean isAdditionalStop() {
		return HciUtils.getBooleanFlag(this.json, "addStop");
	}

	@Override
	public boolean isArrivalCanceled() {
		return HciUtils.getBooleanFlag(this.json, "arrCancel");
	}

	@Override
	public boolean isArrivalHideTime() {
		return HciUtils.getBooleanFlag(this.json, "arrHideTime");
	}

	@Override
	public boolean isDepartureCanceled() {
		return HciUtils.getBooleanFlag(this.json, "depCancel");
	}

	@Override
	public boolean isDepartureHideTime() {
		return HciUtils.getBooleanFlag(this.json, "depHideTime");
	}

	@Override
	public int getArrivalDelayColor() {
		return 0;
	}

	@Override
	public int getDepartureDelayColor() {
		return 0;
	}

	// A platform is stored either as a JSON object or as a plain string.
	public final Platform readPlatform(String name) {
		final JsonElement temp = this.json.get(name);
		// An absent key and a JsonNull element both mean there is no platform.
		if (temp == null || temp instanceof JsonNull) {
			return null;
		} else if (temp instanceof JsonObject) {
			Platform p;
			final JsonElement platformElement = this.json.get(name);
			if (platformElement != null && !(platformElement instanceof JsonNull)) {
				final Object fromJson = this.gson.fromJson(platformElement, (Type) Platform.class);
				// Primitives.wrap leaves a non-primitive class unchanged, so this is a checked
				// cast to Platform.
				p = com.google.gson.internal.Primitives.wrap(Platform.class).cast(fromJson);
			} else {
				p = null;
			}
			// A parsed platform whose getPlatformType() is null is dropped, so callers see null,
			// just as for a missing key.
			return p != null && p.getPlatformType() != null ? p : null;
		} else {
			// Any other element, such as a string primitive, becomes a Platform built from its
			// string form; for example, "7" gives new Platform("7").
			return new Platform(temp.getAsString());
		}
	}

	@Override
	public Location getIndoorStart()
	{
		return null;
	}

	@Override
	public Location getIndoorTarget()
	{
		return null;
	}

	@Override
	public String toString() {
		return this.json.toString();
	}

	public JsonStop(Stop stop) {
		this.json = new JsonObject();
		JsonElement temp = this.gson.toJsonTree(stop.getLocation(), Location.class);
		// A null from the serializer is stored as JsonNull.a, so "loc" and "attr" are always present.
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("loc", temp);
		// Platforms are serialized as objects, so reading a copy back takes the JsonObject branch
		// of readPlatform and still goes through its platform-type check.
		HciUtils.putIfNotNull(this.json, "depPl", this.gson.toJsonTree(stop.getDeparturePlatform(), Platform.class));
		HciUtils.putIfNotNull(this.json, "arrPl", this.gson.toJsonTree(stop.getArrivalPlatform(), Platform.class));
		HciUtils.setBooleanOrRemove(this.json, "depPlCh", stop.hasDeparturePlatformChange());
		HciUtils.setBooleanOrRemove(this.json, "arrPlCh", stop.hasArrivalPlatformChange());
		// Times and offsets are always written, even when the source holds a fallback value such
		// as -1 for real-time times, so the getters on a copy return the source's values.
		temp = new com.google.gson.JsonPrimitive(stop.getArrivalTime());
		this.json.add("arrTime", temp);
		temp = new com.google.gson.JsonPrimitive(stop.getDepartureTime());
		this.json.add("depTime", temp);
		temp = new com.google.gson.JsonPrimitive(stop.getDepartureTimeZoneOffset());
		this.json.add("depTimezoneOffset", temp);
		temp = new com.google.gson.JsonPrimitive(stop.getArrivalTimeZoneOffset());
		this.json.add("arrTimezoneOffset", temp);
		temp = new com.google.gson.JsonPrimitive(stop.getRtArrivalTime());
		this.json.add("arrRT", temp);
		temp = new com.google.gson.JsonPrimitive(stop.getRtDepartureTime());
		this.json.add("depRT", temp);
		HciUtils.setBooleanOrRemove(this.json, "arrApprDel", stop.hasArrivalApproxDelay());
		HciUtils.setBooleanOrRemove(this.json, "depApprDel", stop.hasDepartureApproxDelay());
		temp = this.gson.toJsonTree(stop.getAttributes(), attributesType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("attr", temp);
		HciUtils.setBooleanOrRemove(this.json, "depCancel", stop.isDepartureCanceled());
		HciUtils.setBooleanOrRemove(this.json, "arrCancel", stop.isArrivalCanceled());
		HciUtils.setBooleanOrRemove(this.json, "addStop", stop.isAdditionalStop());
		HciUtils.setBooleanOrRemove(this.json, "arrHideTime", stop.isArrivalHideTime());
		HciUtils.setBooleanOrRemove(this.json, "depHideTime", stop.isDepartureHideTime());
		final JsonArray msgArr = new JsonArray();
		// The array is attached before it is filled; later adds show through because JsonObject
		// stores the array itself, and a copy therefore always has "msg".
		this.json.add("msg", msgArr);
		for (int i = 0; i < stop.getMessageCount(); i++) {
			msgArr.add(this.gson.toJsonTree(stop.getMessage(i), Message2.class));
		}
	}
}
