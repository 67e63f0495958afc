package app.journey4;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import java.lang.reflect.Type;

import a8.e_2;
import a8.k_2;
import a8.n_2;
import a8.p_2;
import a8.q_2;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey3.HciUtils;

/**
 * Read-through view of one stop's JSON. Every getter reads json again on each call and caches
 * nothing. The second constructor writes the same keys that the getters read.
 */
public class JsonStop implements Stop {
	public final e_2 gson = JourneySerializer.getGson();
	public final q_2 json;
	/**
	 * Built once and shared. The anonymous subclass keeps the parameterized list type, which a
	 * class literal cannot express.
	 */
	public final static Type attributesType = new e8.a_2<JourneyPropertyList<SectionAttribute>>() { }.b;

	public JsonStop(q_2 json) {
		this.json = json;
	}

	@Override
	public Platform getArrivalPlatform() {
		return readPlatform("arrPl");
	}

	@Override
	public int getArrivalTime() {
		// Has no default, so "arrTime" must be present. The copy constructor always writes it, and
		// "depTime" follows the same rule.
		return this.json.t("arrTime").c();
	}

	@Override
	public int getArrivalTimeZoneOffset() {
		return HciUtils.getIntOrDefault(this.json, "arrTimezoneOffset", 0);
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		return gson.d(this.json.q("attr"), attributesType);
	}

	@Override
	public Platform getDeparturePlatform() {
		return readPlatform("depPl");
	}

	@Override
	public int getDepartureTime() {
		return this.json.t("depTime").c();
	}

	@Override
	public int getDepartureTimeZoneOffset() {
		return HciUtils.getIntOrDefault(this.json, "depTimezoneOffset", 0);
	}

	@Override
	public Location getLocation() {
		return gson.c(this.json.q("loc"), Location.class);
	}

	@Override
	public Message2 getMessage(int index) {
		return gson.c(this.json.r("msg").f.get(index), Message2.class);
	}

	@Override
	public int getMessageCount() {
		final k_2 msg = this.json.r("msg");
		return msg.size();
	}

	@Override
	public int getRtArrivalTime() {
		// Gives -1 when the key is absent. The copy constructor stores the source value unchanged,
		// so -1 survives a round trip.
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
		final n_2 temp = this.json.q(name);
		// An absent key and a p_2 element both mean there is no platform.
		if (temp == null || temp instanceof p_2) {
			return null;
		} else if (temp instanceof q_2) {
			Platform p;
			final n_2 platformElement = this.json.q(name);
			if (platformElement != null && !(platformElement instanceof p_2)) {
				final Object fromJson = this.gson.d(platformElement, (Type) Platform.class);
				p = c8.q_2.a(Platform.class).cast(fromJson);
			} else {
				p = null;
			}
			// An object-form platform without a platform type becomes null, so callers never get a
			// Platform that lacks its type.
			return p != null && p.getPlatformType() != null ? p : null;
		} else {
			// Any other element form is passed to the Platform constructor through m().
			return new Platform(temp.m());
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

	/**
	 * Copies a Stop into a fresh json. Each key written here must match the key its getter reads,
	 * or that value is lost on read-back.
	 */
	public JsonStop(Stop stop) {
		this.json = new q_2();
		n_2 temp = this.gson.r(stop.getLocation(), Location.class);
		// A null from the serializer is stored as p_2.a, so "loc" and "attr" are always present.
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("loc", temp);
		HciUtils.putIfNotNull(this.json, "depPl", this.gson.r(stop.getDeparturePlatform(), Platform.class));
		HciUtils.putIfNotNull(this.json, "arrPl", this.gson.r(stop.getArrivalPlatform(), Platform.class));
		HciUtils.setBooleanOrRemove(this.json, "depPlCh", stop.hasDeparturePlatformChange());
		HciUtils.setBooleanOrRemove(this.json, "arrPlCh", stop.hasArrivalPlatformChange());
		// Times, offsets and realtime values are always written, including 0 and -1, so the getter
		// defaults only apply to JSON built elsewhere.
		temp = this.json.o(stop.getArrivalTime());
		this.json.a.put("arrTime", temp);
		temp = this.json.o(stop.getDepartureTime());
		this.json.a.put("depTime", temp);
		temp = this.json.o(stop.getDepartureTimeZoneOffset());
		this.json.a.put("depTimezoneOffset", temp);
		temp = this.json.o(stop.getArrivalTimeZoneOffset());
		this.json.a.put("arrTimezoneOffset", temp);
		temp = this.json.o(stop.getRtArrivalTime());
		this.json.a.put("arrRT", temp);
		temp = this.json.o(stop.getRtDepartureTime());
		this.json.a.put("depRT", temp);
		HciUtils.setBooleanOrRemove(this.json, "arrApprDel", stop.hasArrivalApproxDelay());
		HciUtils.setBooleanOrRemove(this.json, "depApprDel", stop.hasDepartureApproxDelay());
		temp = this.gson.r(stop.getAttributes(), attributesType);
		if (temp == null) {
			temp = p_2.a;
		}
		this.json.a.put("attr", temp);
		HciUtils.setBooleanOrRemove(this.json, "depCancel", stop.isDepartureCanceled());
		HciUtils.setBooleanOrRemove(this.json, "arrCancel", stop.isArrivalCanceled());
		HciUtils.setBooleanOrRemove(this.json, "addStop", stop.isAdditionalStop());
		HciUtils.setBooleanOrRemove(this.json, "arrHideTime", stop.isArrivalHideTime());
		HciUtils.setBooleanOrRemove(this.json, "depHideTime", stop.isDepartureHideTime());
		// "msg" is always written, even when empty, so getMessageCount and getMessage work on
		// copies built here.
		final k_2 msgArr = new k_2();
		this.json.a.put("msg", msgArr);
		for (int i = 0; i < stop.getMessageCount(); i++) {
			msgArr.n(this.gson.r(stop.getMessage(i), Message2.class));
		}
	}
}
