/*
 * Turns request failures into text for the user. getErrorMessage picks a wording by exception
 * type. Network status errors map to a string resource keyed by their error code, request
 * exceptions go to describeLocation, and all other exceptions are wrapped in a generic template.
 * describeLocation builds text from a RequestError's message, code and detail.
 * getValidationMessage maps a validation outcome to a fixed string resource, or to null.
 */
package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import app.config.NetworkStatusException;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestException;
import de.talnolor.data.request.ValidationResult;
import app.journey3.CommonUtils;

public class ErrorMessages {

    public static CharSequence describeLocation(Context context, RequestError err) {

        SpannableStringBuilder message = new SpannableStringBuilder();

        if (err.message != null) {
            message.append(err.message);
        }

        // The code is used only when there is no message text. A resource name from CommonUtils
        // that matches no string (getIdentifier gives 0), or any exception during lookup, falls
        // back to the unknown-error text.
        if (err.code != null && message.length() == 0) {
            Resources resources = context.getResources();
            int resId;
            try {
                resId = resources.getIdentifier(CommonUtils.getErrorMessageIdentifier(err), "string", context.getPackageName());
                if (resId == 0) {
                    resId = R.string.haf_error_unknown;
                }
            } catch (Exception e) {
                resId = R.string.haf_error_unknown;
            }
            message.append(resources.getText(resId));
        }

        // The detail goes in parentheses after what came before, e.g. message "Timeout" and detail
        // "X12" give "Timeout (X12)". With no message and no code the result is just " (X12)".
        if (err.detail != null) {
            message.append(" (").append(err.detail).append(")");
        }

        // Empty when message, code and detail are all null.
        return message;
    }

    public static CharSequence getErrorMessage(Context context, Exception e) {
        Resources resources = context.getResources();
        CharSequence errorMessage = e.getMessage();
        if (e instanceof NetworkStatusException) {
            int resource = 0;
            try {
                // The resource name is the fixed prefix plus the exception's errorCode as text.
                resource = resources.getIdentifier("haf_error_code_SERVER_CONNECTION_ERROR_" +
                        ((NetworkStatusException) e).errorCode, "string", context.getPackageName());
            } catch (Exception ex) {
                // is ignored
            }
            // Fallback order: the resource for that code, then the exception's own errorMessage
            // inside the generic template, then the unknown-error text.
            if (resource != 0) {
                errorMessage = resources.getText(resource).toString();
            } else {
                errorMessage = ((NetworkStatusException) e).errorMessage;
                if ((errorMessage == null) || (errorMessage.length() <= 0)) {
                    errorMessage = resources.getString(R.string.haf_error_unknown);
                } else {
                    errorMessage = resources.getString(R.string.haf_error_generic, errorMessage);
                }
            }
        } else if (e instanceof RequestException) {
            errorMessage = describeLocation(context, ((RequestException) e).error);
        } else {
            // Uses the class name when the exception has no message, so the generic template never
            // receives null.
            if (errorMessage == null) {
                errorMessage = e.getClass().getName();
            }
            errorMessage = resources.getString(R.string.haf_error_generic, errorMessage);
        }
        return errorMessage;
    }

    public static String getValidationMessage(Context context, ValidationResult result, Location loc) {
        Resources resources = context.getResources();
        // Matching on ordinal ties each message to the declaration position of the
        // ValidationResult constants. Reordering the enum changes which text is shown.
        switch (result.ordinal()) {
            case 0:
                return resources.getString(R.string.haf_error_validator_cancelled);
            case 1:
                // Ordinal 1 without a location and ordinal 10 both leave the switch and return
                // null. Ordinals above 10 get the unknown-error text.
                if (loc != null) {
                    return resources.getString(R.string.haf_error_validator_named_location_unknown, loc.getName());
                }
                break;
            case 2:
                return resources.getString(R.string.haf_error_validator_incomplete);
            case 3:
                return resources.getString(R.string.haf_error_validator_incomplete_start);
            case 4:
                return resources.getString(R.string.haf_error_validator_incomplete_target);
            case 5:
                return resources.getString(R.string.haf_error_validator_incomplete_start_target);
            case 6:
                return resources.getString(R.string.haf_error_validator_incomplete_station);
            case 7:
                return resources.getString(R.string.haf_error_validator_mode_incompatible);
            case 8:
                return resources.getString(R.string.haf_equivalent_input);
            case 9:
                return resources.getString(R.string.haf_equivalent_station_table_input);
            case 10:
                break;
            default:
                return resources.getString(R.string.haf_error_unknown);
        }
        return null;
    }
}
