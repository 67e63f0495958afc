/*
 * Builds the booking error dialog from the view model's current error. It claims the ErrorMessage,
 * fills in the message and the dismiss button, and then shows extra buttons according to the
 * error's action. The click listeners are created before the dialog exists, so they reach it
 * through a shared holder that is filled only when the builder creates the dialog at the end. For
 * missing terms, one check box is added per detail, and Continue stays disabled until every box is
 * checked. The caller shows the returned dialog; null means there was no error to show.
 */
package app.booking.tier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.databinding.ScopedValue;
import app.format.ViewUtils;
import android.text.method.LinkMovementMethod;
import de.talnolor.android.R;
import de.talnolor.booking.viewmodel.BookingViewModel;
import de.talnolor.booking.viewmodel.ErrorAction;
import de.talnolor.utils.AppUtils;
import kotlin.jvm.internal.Ref.ObjectRef;
import androidx.core.view.ViewGroupKt;

import java.util.Iterator;
import java.util.List;

public final class BookingErrorDialogs {
    @SuppressLint("InflateParams")
    public static final AlertDialog createErrorDialog(final Context context, final BookingViewModel viewModel) {
        // Holder shared by the click listeners below. It stays null until the dialog is created at
        // the end, so a click can dismiss the dialog only once it exists.
        final ObjectRef dialogRef = new ObjectRef<>();
        dialogRef.element = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The LiveData value is read once here, so the dialog does not follow errors that arrive
        // later.
        ScopedValue<BookingViewModel.ErrorMessage> scopedError = (ScopedValue) viewModel.getBookingError().getValue();
        // A null wrapper and a null result from claim both end here, with no dialog built.
        final BookingViewModel.ErrorMessage error = scopedError != null ? scopedError.claim("") : null;
        if (error == null) {
            return null;
        } else {
            // Inflated without a parent because the dialog supplies one, which is why the
            // InflateParams lint warning is suppressed.
            View rootView = LayoutInflater.from(context).inflate(R.layout.haf_booking_error_dialog, null, false);
            TextView errorMessage = rootView.findViewById(R.id.text_booking_error_message);
            errorMessage.setText(error.message);
            final LinearLayout containerRequirements = rootView.findViewById(R.id.container_booking_error_requirements);
            Button buttonDismiss = rootView.findViewById(R.id.button_booking_error_dismiss);
            buttonDismiss.setText(error.negativeLabel);
            buttonDismiss.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    AlertDialog shownDialog = (AlertDialog) dialogRef.element;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }
            });
            Button buttonRetry = rootView.findViewById(R.id.button_booking_error_retry);
            Button buttonProfile = rootView.findViewById(R.id.button_booking_error_profile);
            Button buttonVerify = rootView.findViewById(R.id.button_booking_error_verify);
            final Button buttonContinue = rootView.findViewById(R.id.button_booking_error_continue);
            builder.setView(rootView);
            // Each action shows only its own buttons. Buttons of other actions keep whatever state
            // the layout gives them, and a button missing from the layout is skipped.
            if (error.action == ErrorAction.MISSING_PROFILE_DATA) {
                if (buttonProfile != null) {
                    buttonProfile.setText(error.positiveLabel);
                    ViewUtils.setVisibleOrGone(buttonProfile, true);
                    buttonProfile.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            String profileUrl = context.getString(de.talnolor.common.R.string.haf_xbook_url_profile);
                            AppUtils.viewUrl(context, profileUrl);
                        }
                    });
                }

                if (buttonRetry != null) {
                    buttonRetry.setText(error.neutralLabel);
                    ViewUtils.setVisibleOrGone(buttonRetry, true);
                    // Retry sends the order request again and then closes the dialog.
                    buttonRetry.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            viewModel.performOrderRequest();
                            AlertDialog shownDialog = (AlertDialog) dialogRef.element;
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                }
            }

            if (error.action == ErrorAction.MISSING_VALIDATION && buttonVerify != null) {
                buttonVerify.setText(error.tertiaryLabel);
                ViewUtils.setVisibleOrGone(buttonVerify, true);
                // Verify is shown but disabled, with a listener that does nothing.
                buttonVerify.setOnClickListener(NoOpClickListener.INSTANCE);
                buttonVerify.setEnabled(false);
            }

            if (error.action == ErrorAction.MISSING_TERMS_CONDITIONS) {
                if (buttonContinue != null) {
                    buttonContinue.setText(error.neutralLabel);
                    ViewUtils.setVisibleOrGone(buttonContinue, true);
                    // Starts disabled, and only the check box listeners below enable it. With an
                    // empty details list no check box exists, so Continue stays disabled.
                    buttonContinue.setEnabled(false);
                    buttonContinue.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            List<String> errorCodes = error.errorCodes;
                            // The error codes become two flags. For example, codes containing only
                            // TERMS_AND_CONDITION_NOT_ACCEPTED call
                            // performTermsAndConditionsRequest(true, false), and null codes give
                            // false for both.
                            boolean dataTransferNotAccepted = errorCodes != null && errorCodes.contains("DATA_TRANSFER_NOT_ACCEPTED");
                            boolean termsNotAccepted = errorCodes != null && errorCodes.contains("TERMS_AND_CONDITION_NOT_ACCEPTED");
                            viewModel.performTermsAndConditionsRequest(termsNotAccepted, dataTransferNotAccepted);
                            AlertDialog shownDialog = (AlertDialog) dialogRef.element;
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                }

                // One check box per detail, in list order. With two details, checking only the
                // first leaves Continue disabled, checking both enables it, and unchecking either
                // disables it again.
                for (CharSequence detail : error.details) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(detail);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        public final void onCheckedChanged(CompoundButton stateButton, boolean state) {
                            if (buttonContinue != null) {
                                // Continue is only enabled once every child is a checked check box
                                Iterator<View> iterator = ViewGroupKt.iterator(containerRequirements);
                                boolean allChecked = true;
                                while (iterator.hasNext()) {
                                    View child = iterator.next();
                                    CheckBox childBox = child instanceof CheckBox ? (CheckBox) child : null;
                                    if (childBox == null || !childBox.isChecked()) {
                                        allChecked = false;
                                        break;
                                    }
                                }

                                buttonContinue.setEnabled(allChecked);
                            }

                        }

                    });
                    // Lets links inside the detail text be tapped.
                    checkBox.setMovementMethod(LinkMovementMethod.getInstance());

                    containerRequirements.addView(checkBox);
                }
            }

            // Filling the holder here is what makes the dismiss calls in the listeners work.
            dialogRef.element = builder.create();
            return (AlertDialog)dialogRef.element;
        }
    }
}
