/*
 * Chooses which summary describes an option UI definition for a given request. Inactive elements,
 * a null request and the EMPTY description provider all give the shared empty summary. The
 * PRODUCTS provider takes precedence over the element's type; otherwise the type decides, and
 * plain options are further split by the class of their option model. Group and products summaries
 * call back into this factory for their children, so it drives the whole recursive walk.
 */
package ui.options.summary;

import android.content.Context;

import app.format.Labelled;
import app.request.RequestParams;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.util.HashMap;

public class OptionSummaryFactory {

    public static final int NONE_KIND = 0;

    public static Labelled create(Context context, OptionUiDefinition ele, RequestParams request, boolean force) {
        if (ele.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.EMPTY
                || request == null || !ele.isActive(request)) {
            return EmptySummary.INSTANCE;
        }
        if (ele.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.PRODUCTS) {
            return new ProductsSummary(context, ele, request, force);
        }
        switch (ele.getType()) {
            case OPTION -> {
                // The option model, not the current value, decides the summary kind; a key with no
                // model in the map gives the empty summary.
                HashMap<String, RequestOption> optionMap = request.getOptionMap();
                OptionUiElement elem = (OptionUiElement) ele;
                RequestOption option = optionMap.get(elem.getOptionKey());
                if (option == null) {
                    return EmptySummary.INSTANCE;
                } else if (option instanceof BoolRequestOption) {
                    return new ToggleOrDurationSummary(context, elem, request, 0);
                } else if (option.isEnum()) {
                    return new EnumOptionSummary(context, elem, request, 1);
                } else if (option instanceof IntRequestOption) {
                    if (ele.getDescriptionProvider() == OptionUiDefinition.DescriptionProviderType.DURATION) {
                        return new ToggleOrDurationSummary(context, elem, request, 1);
                    }
                    // Kind 0 formats the integer value as a distance.
                    return new EnumOptionSummary(context, elem, request, 0);
                } else {
                    // Any other option type shows its value's toString.
                    return new OptionSummary(context, elem, request);
                }
            }
            case GROUP -> {
                return new GroupSummary(context, (OptionUiGroup) ele, request, force);
            }
            case PRODUCTS -> {
                return new ProductsSummary(context, ele, request, force);
            }
            case VIA -> {
                return new ViaSummary(context, request);
            }
            case ANTI_VIA -> {
                return new AntiViaSummary(context, request);
            }
            case LINE_FILTER -> {
                return new LineFilterSummary(context, request);
            }
            case DIRECTION -> {
                return new DirectionSummary(context, request);
            }
            default -> {
                return EmptySummary.INSTANCE;
            }
        }
    }

}
