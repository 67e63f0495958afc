/*
 * Presents a journey JSON object as JourneyProperties, and can also build that JSON from any other
 * JourneyProperties, so a journey can be captured as JSON and read back through the same getters.
 * Each getter decodes its key with the shared Gson on every call. The copying constructor writes
 * exactly the keys those getters read ("depDate", "stops", "attr", "opDays", "names", "numbers",
 * "dirs", "msg") and turns each stop into a JsonStop. The result and loading methods keep no
 * state: setResult and loadData do nothing, and getResult returns null.
 */
package app.journey4;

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
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import app.journey2.JourneyResult;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.journey3.HciUtils;

public class JsonJourney2 implements JourneyProperties {
	/**
	 * One token serves all three string lists: notes, remarks and warnings.
	 */
	public final static Type namesType = new com.google.gson.reflect.TypeToken<JourneyPropertyList<String>>() { }.getType();
	public final static Type operationDaysType = new com.google.gson.reflect.TypeToken<JourneyPropertyList<TimetableKey>>() { }.getType();
	public final Gson gson = JourneySerializer.getGson();
	public final JsonObject json;

	public JsonJourney2(JsonObject json) {
		this.json = json;
	}

	@Override
	public JourneyPropertyList<String> getNotes() {
		// Notes come from the "numbers" key; the copying constructor stores getNotes() under that
		// key too, so the pairing holds on a round trip.
		return this.gson.fromJson(this.json.get("numbers"), namesType);
	}

	@Override
	public Stop getStopAt(int index) {
		return new JsonStop(this.json.getAsJsonArray("stops").get(index).getAsJsonObject());
	}

	@Override
	public JourneyPropertyList<String> getRemarks() {
		// Remarks read "names", which is where the copying constructor writes getRemarks().
		return this.gson.fromJson(this.json.get("names"), namesType);
	}

	@Override
	public JourneyPropertyList<String> getWarnings() {
		return this.gson.fromJson(this.json.get("dirs"), namesType);
	}

	@Override
	public void setResult(JourneyResult result) {
	}

	@Override
	public int getTrackCount() {
		// The copying constructor does not write "prog", so a copied journey reports the -1
		// fallback here; getSectionCount does the same with "prevStop".
		return HciUtils.getIntOrDefault(this.json, "prog", -1);
	}

	@Override
	public int getSectionCount() {
		return HciUtils.getIntOrDefault(this.json, "prevStop", -1);
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		// This token is built on each call; JsonStop keeps an identical token as a static field.
		final Type attributesType = new com.google.gson.reflect.TypeToken<JourneyPropertyList<SectionAttribute>>() { }.getType();
		return this.gson.fromJson(this.json.get("attr"), attributesType);
	}

	@Override
	public Message2 getMessage(final int index) {
		return this.gson.fromJson(this.json.getAsJsonArray("msg").get(index), Message2.class);
	}

	@Override
	public int getMessageCount() {
		final JsonArray msg = this.json.getAsJsonArray("msg");
		// There is no null check here, unlike in JsonStop, so "msg" must be present; the copying
		// constructor guarantees this by always adding an array, even an empty one.
		return msg.size();
	}

	@Override
	public JourneyPropertyList<TimetableKey> getOperationDays() {
		return this.gson.fromJson(this.json.get("opDays"), operationDaysType);
	}

	@Override
	public JourneyResult getResult() {
		return null;
	}

	@Override
	public DateTime getDate() {
		return this.gson.fromJson(this.json.get("depDate"), DateTime.class);
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getStopCount() {
		// Requires a "stops" array; copies always have one.
		return this.json.getAsJsonArray("stops").size();
	}

	@Override
	public void loadData(LoadTaskFactory loadTaskFactory, LoadDataCallback loadDataCallback) {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public JsonJourney2(JourneyProperties journey) {
		this.json = new JsonObject();
		JsonElement temp = this.gson.toJsonTree(journey.getDate(), DateTime.class);
		// A null from the serializer is stored as JsonNull.INSTANCE, so every key written here exists on
		// read-back.
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("depDate", temp);
		final JsonArray stopsArr = new JsonArray();
		for (int i = 0; i < journey.getStopCount(); i++) {
			// Each stop is converted through JsonStop(Stop) and only its JsonObject is stored, so
			// a later getStopAt wraps it in a new JsonStop.
			stopsArr.add(new JsonStop(journey.getStopAt(i)).json);
		}
		this.json.add("stops", stopsArr);
		final Type attributesType = new com.google.gson.reflect.TypeToken<JourneyPropertyList<SectionAttribute>>() { }.getType();
		temp = this.gson.toJsonTree(journey.getAttributes(), attributesType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("attr", temp);
		temp = this.gson.toJsonTree(journey.getOperationDays(), operationDaysType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("opDays", temp);
		temp = this.gson.toJsonTree(journey.getRemarks(), namesType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("names", temp);
		temp = this.gson.toJsonTree(journey.getNotes(), namesType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("numbers", temp);
		temp = this.gson.toJsonTree(journey.getWarnings(), namesType);
		if (temp == null) {
			temp = JsonNull.INSTANCE;
		}
		this.json.add("dirs", temp);
		final JsonArray msgArr = new JsonArray();
		// The array is attached before it is filled; JsonObject keeps the reference, so the
		// messages added below appear under "msg".
		this.json.add("msg", msgArr);
		for (int i2 = 0; i2 < journey.getMessageCount(); ++i2) {
			msgArr.add(this.gson.toJsonTree(journey.getMessage(i2), Message2.class));
		}
	}
}
