/*
 * Builds an HCIServiceResultFrame from a JSON object by copying the optional id, err, errTxt and
 * errTxtOut fields and choosing the result class from the meth field. Each field is read only if
 * present, so a missing key leaves the frame's default. The res object is deserialized through the
 * context into the class named after meth. If that class cannot be loaded or parsing fails, the
 * error is logged and the frame gets a null result.
 */
package hci;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.util.Log;

import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

@SuppressWarnings("WeakerAccess")
public class ServiceResultFrameDeserializer implements JsonDeserializer<HCIServiceResultFrame> {
	@Override
	@SuppressWarnings("unchecked")
	public HCIServiceResultFrame deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		HCIServiceResultFrame frame = new HCIServiceResultFrame();
		JsonObject object = json.getAsJsonObject();
		
		JsonElement idElement = object.get("id");
		if (idElement != null) {
			frame.setId(idElement.getAsString());
		}
		
		JsonElement errElement = object.get("err");
		if (errElement != null) {
			// The error text is mapped to the HCIServiceError enum through fromValue.
			frame.setErr(HCIServiceError.fromValue(errElement.getAsString()));
		}
		
		JsonElement errTxtElement = object.get("errTxt");
		if (errTxtElement != null) {
			frame.setErrTxt(errTxtElement.getAsString());
		}
		
		//the setter is looked up by reflection and skipped if it is missing
		JsonElement errTxtOutElement = object.get("errTxtOut");
		if (errTxtOutElement != null) {
			try {
				Method errTxtOutMethod = HCIServiceResultFrame.class.getMethod("setErrTxtOut", String.class);
				errTxtOutMethod.invoke(frame, errTxtOutElement.getAsString());
			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ignored) {
			}
		}
		
		JsonElement methElement = object.get("meth");
		if (methElement != null) {
			// The method is stored even when the matching result class later fails to load.
			frame.setMeth(HCIServiceMethod.fromValue(methElement.getAsString()));

			// The class name comes from "meth", e.g. "JourneyDetails" gives
			// de.talnolor.hci.model.HCIServiceResult_JourneyDetails. "Subscription" is shortened to
			// "Subscr" first.
			String methName = methElement.getAsString().replace("Subscription", "Subscr");
			HCIServiceResult result = null;
			try {
				String className = HCIServiceResult.class.getName() + '_' + methName;
				JsonObject resObject = object.getAsJsonObject("res");
				// A meth value with no matching class throws ClassNotFoundException here, which
				// the catch below logs.
				Class<? extends HCIServiceResult> resClass = (Class<? extends HCIServiceResult>)Class.forName(className);
				// Deserializing through the context lets adapters registered on the same Gson
				// apply to the nested result.
				result = context.deserialize(resObject, resClass);
			} catch (Exception e) {
				// After any failure result stays null, so the frame is stored with a null result
				// and getRes returns null for it.
				Log.e(ServiceResultFrameDeserializer.class.getSimpleName(), e.getClass() + " on deserializing HCIServiceResult_" + methName, e);
			}
			frame.setRes(result);
		}
		return frame;
	}
}
