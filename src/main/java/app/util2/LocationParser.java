/*
 * Holds static null-check and export helpers plus a LocationUpdater for Location that turns HCI
 * responses into Locations or a reconstructed Connection. The null checks throw different
 * exception types, and each trims this class's frames from the stack. startExport either hands the
 * item to ExportTask or fills its text with ShareTextBuilder and then calls ExportItem.export.
 * parseLocations feeds each GeoFeatureGeoPos result into parseGeoFeatures, which calls findWebUrl
 * once per feature, while merge reuses a Location already known under the same key.
 */
package app.util2;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoFeature;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageTagType;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.format.LocationUpdater;
import app.format.ToastUtils;
import app.journey2.Connection;

import hci.ExportTask;

import kotlin.KotlinNullPointerException;
import kotlin.UninitializedPropertyAccessException;

import app.journey3.TalnolorConnection;
import app.journey3.HciUtils;

public class LocationParser implements LocationUpdater<Location> {

	/**
	 * The kind argument is ignored, and instances keep no state.
	 */
	public LocationParser(int kind) {
	}

	/**
	 * Null-tolerant equality: two nulls are equal, a null never equals a non-null, and otherwise
	 * first.equals(second) decides.
	 */
	public static boolean safeEquals(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Throws IllegalStateException with "<expression> must not be null" when value is null, after
	 * trimming this class's frames so the trace begins at the caller.
	 */
	public static void checkExpressionNotNull(Object value, String expression) {
		if (value == null) {
			IllegalStateException e = new IllegalStateException(expression + " must not be null");
			trimStackTrace(e, LocationParser.class.getName());
			throw e;
		}
	}

	public static void checkNotNull(Object value) {
		if (value == null) {
			NullPointerException e = new NullPointerException();
			trimStackTrace(e, LocationParser.class.getName());
			throw e;
		}
	}

	public static void requireNotNull(Object value, String expression) {
		if (value == null) {
			NullPointerException e = new NullPointerException(expression + " must not be null");
			trimStackTrace(e, LocationParser.class.getName());
			throw e;
		}
	}

	/**
	 * Throws NullPointerException with the message from parameterIsNullMessage, while
	 * checkParameterNotNull throws IllegalArgumentException with the same message.
	 */
	public static void requireParameterNotNull(Object value, String paramName) {
		if (value == null) {
			NullPointerException e = new NullPointerException(parameterIsNullMessage(paramName));
			trimStackTrace(e, LocationParser.class.getName());
			throw e;
		}
	}

	public static void checkParameterNotNull(Object value, String paramName) {
		if (value == null) {
			IllegalArgumentException e = new IllegalArgumentException(parameterIsNullMessage(paramName));
			trimStackTrace(e, LocationParser.class.getName());
			throw e;
		}
	}

	/**
	 * Builds the message for a null parameter, naming the method found at a fixed depth of the current stack.
	 */
	public static String parameterIsNullMessage(String paramName) {
		StackTraceElement element = Thread.currentThread().getStackTrace()[4];
		return "Parameter specified as non-null is null: method " + element.getClassName() + "."
				+ element.getMethodName() + ", parameter " + paramName;
	}

	/**
	 * Exports the item, either with the server text or with a locally built text.
	 */
	public static void startExport(Context context, ExportItem item) {
		// The server task is used only when EXPORT_USE_SERVER_TEXT is on (default true), the app
		// version is at least 1.27, and the item has either no journey or a journey with a
		// reconstruction key. Otherwise the text is built locally.
		Connection journey = item.journey;
		if (MainConfig.instance.getBoolean("EXPORT_USE_SERVER_TEXT", true) && AppUtils.getVersionNumber() >= 1.27
				&& (journey == null || journey.getReconstructionKey() != null)) {
			new ExportTask(context).execute(new ExportItem[]{item});
		} else {
			ShareTextBuilder builder = new ShareTextBuilder(context);
			Context builderContext = builder.contextRef.get();
			// If the reference yields null, nothing is exported and no message is shown.
			if (builderContext != null) {
				try {
					builder.fillExportText(builderContext, item);
					item.export(builderContext);
				} catch (Exception e) {
					ToastUtils.showShortToast(builderContext, builderContext.getString(R.string.haf_export_failed));
				}
			}
		}
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	public static void throwReifiedNotInlined() {
		throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
	}

	/**
	 * Removes all stack frames up to and including the last one belonging to the given class.
	 */
	public static <T extends Throwable> T trimStackTrace(T throwable, String className) {
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		int length = stackTrace.length;
		// Example: frames [Caller, LocationParser, LocationParser, Outer] give lastIndex 2, so the
		// copy starts at 3 and keeps [Outer]. With no matching frame, -1 becomes 0 and the whole
		// trace is kept.
		int lastIndex = -1;
		for (int i = 0; i < length; i++) {
			if (className.equals(stackTrace[i].getClassName())) {
				lastIndex = i;
			}
		}
		lastIndex++;
		throwable.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
		return throwable;
	}

	/**
	 * Throws KotlinNullPointerException with trimmed frames. throwUninitializedProperty does the
	 * same with UninitializedPropertyAccessException naming the property.
	 */
	public static void throwNullPointer() {
		KotlinNullPointerException exception = new KotlinNullPointerException();
		trimStackTrace(exception, LocationParser.class.getName());
		throw exception;
	}

	public static void throwUninitializedProperty(String propertyName) {
		String message = "lateinit property " + propertyName + " has not been initialized";
		UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
		trimStackTrace(exception, LocationParser.class.getName());
		throw exception;
	}

	@Override
	public Location merge(Location location, Map<String, Location> currentLocations, boolean updateName) {

		// Locations match by createKey(). A found entry takes the incoming alias, even a null one,
		// and takes its name only when updateName is set.
		String key = location.createKey();
		Location currentLocation = currentLocations.get(key);

		if (currentLocation != null) {
			if (updateName) {
				// take over the name of the service location
				currentLocation.setName(location.getName());
			}
			currentLocation.setAlias(location.getAlias());
		}

		// containsKey decides, so a key mapped to null returns null. An unknown key returns the
		// incoming location and leaves the map untouched.
		Location locationToReturn = currentLocations.containsKey(key) ? currentLocation : location;
		return locationToReturn;
	}

	/**
	 * Collects the locations of all GeoFeatureGeoPos results contained in the response.
	 * 
	 * @return parsed list of locations, empty if there is no response
	 */
	public List<Location> parseLocations(HCIResult res) {
		List<Location> locations = new ArrayList<>();
		if (res == null) {
			return locations;
		}

		for (HCIServiceResultFrame frame : res.getSvcResL()) {
			// A null frame throws NullPointerException "frame must not be null", and results of
			// other service types are skipped.
			requireNotNull(frame, "frame");
			HCIServiceResult serviceResult = frame.getRes();
			HCIServiceResult_GeoFeatureGeoPos resGeoFeatureGeoPos =
					serviceResult instanceof HCIServiceResult_GeoFeatureGeoPos ? (HCIServiceResult_GeoFeatureGeoPos) serviceResult : null;
			if (resGeoFeatureGeoPos != null) {
				locations.addAll(parseGeoFeatures(resGeoFeatureGeoPos));
			}
		}

		return locations;
	}
	
	/**
	 * Converts GeoFeatureGeoPos to a list of Locations
	 * 
	 * @param info model for the GeoFeatureGeoPos
	 * @return parsed list of locations
	 */
	public List<Location> parseGeoFeatures(HCIServiceResult_GeoFeatureGeoPos info) {			
		List<Location> locations = new ArrayList<>();
		for (HCIGeoFeature geoFeature : info.getGeoFeatures()) {
			HCICommon common = info.getCommon();
			// The icon is picked from the common block's icon list by the feature's icoX index.
			// Without a common block the list passed on is null.
			List<HCIIcon> icoL = common != null ? common.getIcoL() : null;
			requireNotNull(geoFeature, "geoFeature");
			HCIIcon icon = HciUtils.getListItemOrNull(icoL, geoFeature.getIcoX());
			String iconName = icon != null ? icon.getRes() : null;
			String webViewURL = findWebUrl(geoFeature, info.getCommon());

			// One Location is made per point, so a feature with three points yields three
			// Locations sharing name, icon and web URL.
			for (HCICoord coord : geoFeature.getPoints()) {
				String featureTitle = geoFeature.getTitle();
				String name = featureTitle == null ? "" : featureTitle;

				Location loc = new Location(name);
				loc.setIconName(iconName);
				loc.setWebsiteURL(webViewURL);

				requireNotNull(coord, "coord");
				// Each coordinate is copied only when present and is truncated by intValue.
				Number x = coord.getX();
				if (x != null) {
					loc.setX(x.intValue());
				}
				Number y = coord.getY();
				if (y != null) {
					loc.setY(y.intValue());
				}
				Number z = coord.getZ();
				if (z != null) {
					loc.setZ(z.intValue());
				}

				locations.add(loc);
			}
		}
		
		return locations;
	}

	/**
	 * Extract a connection reconstruction from a reconstruction response.
	 * 
	 * @param res the raw response
	 * @return reconstructed journey as <code>Connection</code> or <code>null</code> if not successful
	 */
	public Connection parseReconstruction(HCIResult res) {
		// Only a response with exactly one service result, which is a reconstruction with at least
		// one outgoing connection, gives a Connection. Anything else, including null, yields null.
		if (res != null && res.getSvcResL().size() == 1
				&& res.getSvcResL().get(0).getRes() instanceof HCIServiceResult_Reconstruction) {
			HCIServiceResult_Reconstruction evaluatedRes = (HCIServiceResult_Reconstruction) res.getSvcResL().get(0).getRes();
			if (evaluatedRes != null && evaluatedRes.getOutConL().size() > 0) {
				return new TalnolorConnection(evaluatedRes);
			}
		}
		return null;
	}
	
	public String findWebUrl(HCIGeoFeature feature, HCICommon common) {
		for (HCIMessage msg : feature.getMsgL()) {
			requireNotNull(msg, "msg");
			// Only messages tagged RES_GEO_FLY_WEB count, and their remark is found by remX in the
			// common remark list. The first remark with code WV_URL, text WEBVIEW and a non-empty
			// URL wins, and null is returned if none qualifies.
			if (msg.getTagL().contains(HCIMessageTagType.RES_GEO_FLY_WEB)) {
				List<HCIRemark> remList = common != null ? common.getRemL() : null;
				HCIRemark rem = HciUtils.getListItemOrNull(remList, msg.getRemX());
				String remCode = rem != null ? rem.getCode() : null;
				String remTxtN = rem != null ? rem.getTxtN() : null;
				if (rem != null && safeEquals(remCode, "WV_URL") && safeEquals(remTxtN, "WEBVIEW")) {
					String string = rem.getUrl();
					if (!(string == null || string.length() == 0)) {
						return rem.getUrl();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns -1, 0 or 1; for example, compare(3, 5) is -1 and compare(5, 5) is 0.
	 */
	public static int compare(int first, int second) {
		return first < second ? -1 : first == second ? 0 : 1;
	}

}
