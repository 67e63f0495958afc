package app.journey4;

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
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import app.journey2.JourneyResult;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.journey3.HciUtils;

/**
 * Journey view over json. Stops are kept as nested stop objects and read through JsonStop.
 */
public class JsonJourney2 implements JourneyProperties {
	public final static Type namesType = new e8.a_2<JourneyPropertyList<String>>() { }.b;
	public final static Type operationDaysType = new e8.a_2<JourneyPropertyList<TimetableKey>>() { }.b;
	public final e_2 gson = JourneySerializer.getGson();
	public final q_2 json;

	public JsonJourney2(q_2 json) {
		this.json = json;
	}

	@Override
	public JourneyPropertyList<String> getNotes() {
		// Reads "numbers", where the copy constructor stores getNotes. Remarks use "names" and
		// warnings use "dirs", so these pairings must change together with the constructor.
		return this.gson.d(this.json.q("numbers"), namesType);
	}

	@Override
	public Stop getStopAt(int index) {
		// Creates a new JsonStop wrapper on each call over the nested element. An index outside 0
		// to getStopCount()-1 throws.
		return new JsonStop(this.json.r("stops").f.get(index).j());
	}

	@Override
	public JourneyPropertyList<String> getRemarks() {
		return this.gson.d(this.json.q("names"), namesType);
	}

	@Override
	public JourneyPropertyList<String> getWarnings() {
		return this.gson.d(this.json.q("dirs"), namesType);
	}

	@Override
	public void setResult(JourneyResult result) {
	}

	@Override
	public int getTrackCount() {
		// The copy constructor writes neither "prog" nor "prevStop", so journeys built with it
		// always report -1 here.
		return HciUtils.getIntOrDefault(this.json, "prog", -1);
	}

	@Override
	public int getSectionCount() {
		return HciUtils.getIntOrDefault(this.json, "prevStop", -1);
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		final Type attributesType = new e8.a_2<JourneyPropertyList<SectionAttribute>>() { }.b;
		return this.gson.d(this.json.q("attr"), attributesType);
	}

	@Override
	public Message2 getMessage(final int index) {
		return this.gson.c(this.json.r("msg").f.get(index), Message2.class);
	}

	@Override
	public int getMessageCount() {
		final k_2 msg = this.json.r("msg");
		return msg.size();
	}

	@Override
	public JourneyPropertyList<TimetableKey> getOperationDays() {
		return this.gson.d(this.json.q("opDays"), operationDaysType);
	}

	@Override
	public JourneyResult getResult() {
		return null;
	}

	@Override
	public DateTime getDepartureDate() {
		return this.gson.c(this.json.q("depDate"), DateTime.class);
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getStopCount() {
		return this.json.r("stops").size();
	}

	@Override
	public void loadData(LoadTaskFactory loadTaskFactory, LoadDataCallback loadDataCallback) {
	}

	@Override
	public boolean isEmpty() {
		// Always returns false, even when there are zero stops.
		return false;
	}

	public JsonJourney2(JourneyProperties journey) {
		this.json = new q_2();
		n_2 temp = this.gson.r(journey.getDepartureDate(), DateTime.class);
		// A null from the serializer is stored as p_2.a, so every key written here exists on
		// read-back.
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("depDate", temp);
		final k_2 stopsArr = new k_2();
		// Each stop goes through JsonStop's copy constructor and only its json is kept, so the
		// stop keys follow JsonStop's rules.
		for (int i = 0; i < journey.getStopCount(); i++) {
			stopsArr.n(new JsonStop(journey.getStopAt(i)).json);
		}
		this.json.a.put("stops", stopsArr);
		final Type attributesType = new e8.a_2<JourneyPropertyList<SectionAttribute>>() { }.b;
		temp = this.gson.r(journey.getAttributes(), attributesType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("attr", temp);
		temp = this.gson.r(journey.getOperationDays(), operationDaysType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("opDays", temp);
		temp = this.gson.r(journey.getRemarks(), namesType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("names", temp);
		temp = this.gson.r(journey.getNotes(), namesType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("numbers", temp);
		temp = this.gson.r(journey.getWarnings(), namesType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("dirs", temp);
		final k_2 msgArr = new k_2();
		// "msg" is always written, even when empty, so getMessageCount works on copies.
		this.json.a.put("msg", msgArr);
		for (int i2 = 0; i2 < journey.getMessageCount(); ++i2) {
			msgArr.n(this.gson.r(journey.getMessage(i2), Message2.class));
		}
	}
}
