/*
 * Builds Android views from an option UI definition tree and binds each one to the shared
 * RequestParamsHolder. addDefinition dispatches on the definition type: groups become a header
 * frame, a subscreen button or inline children; options become menus, checkboxes, sliders, radio
 * groups, hint text or time buttons; product definitions become a product selector. Most built
 * views register an observer on optionsModel.data with lifecycleOwner, and click or change
 * listeners such as ProductSelectionListener write choices back to the holder. The tooltip,
 * subscreen and info handlers are optional fields and must be set before building for their
 * features to appear. clearDefinition removes the values that a subtree controls.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.contacts.ViewActionListener;
import app.format.ViewUtils;
import app.location.screen.BindingObserver;
import app.location.screen.LocationOptionObserver;
import app.request.RequestParams;
import app.request.RequestParamsHolder;
import app.garteno.TariffClickHandler;
import app.tooltip.TooltipManager;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.options.ui.OptionsTooltip;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.DetailedSeekBar;
import de.talnolor.ui.view.ProductSelectionView;
import de.talnolor.utils.GraphicUtils;
import listener.OnIndexChangedListener;
import melnelio.ActionDispatcher;
import tariffs.TariffClickListener;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import ui.options.summary.OptionUiUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * This class creates the respective views based on an option description ({@link OptionUiElement} tree).
 * It also registers observers that update these views when the options change.
 */
public abstract class OptionViewBuilder<RP extends RequestParams> {
    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    public final OptionUiGroup group;
    public final RequestParamsHolder<RP> optionsModel;
    /**
     * Optional; when null, subscreen buttons are built without a click listener.
     */
    public SubscreenHandler subscreenHandler;
    /**
     * Optional; when null, frame headers get no info icon and no click handler, even if their
     * group has a URL.
     */
    public InfoHandler infoHandler;
    /**
     * Optional; when null, attachTooltip and showTooltip do nothing and product tooltips are
     * skipped.
     */
    public TooltipManager tooltipHelper;

    public OptionViewBuilder(
            Context context,
            LifecycleOwner lifecycleOwner,
            OptionUiGroup group,
            RequestParamsHolder<RP> optionsModel
    ) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.group = group;
        this.optionsModel = optionsModel;
    }

    /**
     * Looks only at the definition's first tooltip and asks the manager to dismiss the entry keyed
     * by that tooltip's resolved text. Nothing happens without a tooltip or a manager.
     */
    public final void showTooltip(OptionUiDefinition optionUiDefinition) {
        OptionsTooltip optionsTooltip = getFirstTooltip(optionUiDefinition);
        if (optionsTooltip != null && tooltipHelper != null) {
            tooltipHelper.dismissKey(getTooltipText(optionsTooltip));
        }
    }

    /**
     * Adds every child in order and, when the group asks for dividers, places one divider before
     * each child except the first. The dividers list stays index-aligned with the children, with
     * null at index 0; three children give [null, d1, d2]. The observer can then pair each child
     * with the divider before it. Only groups with dividers register that observer.
     */
    public final void addChildren(ViewGroup parent, OptionUiGroup groupDefinition) {
        List<OptionUiDefinition> children = groupDefinition.getChildren();
        final LinkedList<View> dividers = new LinkedList<>();
        int nrChildren = children.size();
        for (int i = 0; i < nrChildren; i++) {
            if (groupDefinition.isAddDividers()) {
                dividers.add(i > 0 ? addDivider(parent) : null);
            }
            addDefinition(parent, children.get(i));
        }
        if (groupDefinition.isAddDividers()) {
            optionsModel.data.observe(lifecycleOwner, new OptionUpdateObserver(this, children, dividers));
        }
    }

    /**
     * Inflates and adds a divider view to the provided parent.
     *
     * @param parent a {@link ViewGroup} in which the divider is added
     * @return the created divider view
     */
    public final View addDivider(ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, so it is added explicitly
        // below and appears at the end of the parent.
        View divider = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_divider_horizontal, parent, false);
        divider.setBackground(
                context.getDrawable(de.talnolor.R.drawable.haf_divider_indent_big)
        );
        parent.addView(divider);
        return divider;
    }

    /**
     * Attach the provided tooltip to the provided view. This will add a tooltip to the
     * TooltipManager that is displayed together with the matching view when appropriate.
     *
     * @param view    The view to which to attach the tooltip.
     * @param tooltip The {@link OptionsTooltip} to add to the view.
     */
    public final void attachTooltip(View view, OptionsTooltip tooltip) {
        if (tooltipHelper != null && tooltip != null) {
            String tooltipText = getTooltipText(tooltip);
            // Targeted tooltips are anchored to the view and screen tooltips are added without an
            // anchor; any other type is ignored.
            if (tooltip.getTooltipType().equals(OptionsTooltip.TooltipType.TARGETED)) {
                tooltipHelper.addEntry(tooltipText, 2, view, 0, null, tooltip.getPriority());
            } else if (tooltip.getTooltipType().equals(OptionsTooltip.TooltipType.SCREEN)) {
                tooltipHelper.add(tooltipText, tooltip.getPriority());
            }
        }
    }

    /**
     * Builds the view for one definition and appends it to parent, recursing into nested groups
     * through addChildren. A definition that lacks its type-specific data is skipped and adds
     * nothing. That covers a missing group type, a group with no children, a missing UI element,
     * and an option that is absent from the current params or is of the wrong kind.
     */
    public void addDefinition(ViewGroup parent, OptionUiDefinition definition) {
        switch (definition.getType()) {
            case GROUP:
                // Do not add invalid groups
                OptionUiGroup groupDefinition = (OptionUiGroup) definition;
                if (groupDefinition.getGroupType() == null || groupDefinition.getChildren().isEmpty()) {
                    return;
                }

                // FRAME adds a header followed by its children, flat in the same parent; SUBSCREEN
                // collapses the whole group into one button; INLINE adds the children with no
                // header.
                switch (groupDefinition.getGroupType()) {
                    case FRAME:
                        ViewGroup headerView = (ViewGroup) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_info_bar, parent, false);
                        String title = HciUtils.getResourceStringByName(context, groupDefinition.getNameId(), -1);
                        TextView titleView = headerView.findViewById(de.talnolor.common.R.id.text_option_header);
                        ViewUtils.setTextOrHide(titleView, title);
                        // The info icon and header click handling are added only when the group
                        // has a URL and an info handler is set.
                        if (!TextUtils.isEmpty(groupDefinition.getUrl()) && infoHandler != null) {
                            ImageView infoImage = headerView.findViewById(de.talnolor.common.R.id.image_option_header_info);
                            infoImage.setImageDrawable(context.getDrawable(de.talnolor.android.R.drawable.haf_ic_options_info));
                            headerView.setOnClickListener(new TariffClickHandler(this, groupDefinition, title));
                        }
                        // The header gets its own observer; the children added next register
                        // theirs separately.
                        optionsModel.data.observe(lifecycleOwner, new BindingObserver(headerView, groupDefinition));
                        parent.addView(headerView);
                        addChildren(parent, groupDefinition);
                        break;
                    case SUBSCREEN:
                        ComplexButton complexButton = (ComplexButton) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_complex_button, parent, false);
                        complexButton.setTitleText(HciUtils.getResourceStringByName(context, groupDefinition.getNameId(), -1));
                        attachTooltip(complexButton, getFirstTooltip(groupDefinition));
                        if (subscreenHandler != null) {
                            complexButton.setOnClickListener(new ViewActionListener(this, groupDefinition));
                        }
                        // The subscreen button is observed against the whole group definition,
                        // because its children are not built on this screen.
                        optionsModel.data.observe(lifecycleOwner, new OptionUpdateObserver(this, groupDefinition, complexButton));
                        parent.addView(complexButton);
                        break;
                    case INLINE:
                        addChildren(parent, groupDefinition);
                }
                break;
            case OPTION:
                OptionUiElement optionUiElement = (OptionUiElement) definition;
                if (optionUiElement.getUiElement() == null) {
                    return;
                }

                switch (optionUiElement.getUiElement()) {
                    case MENU:
                        EnumerableRequestOption enumOption = OptionUiUtils.findEnumOption(optionsModel.get(), optionUiElement.getOptionKey());
                        if (enumOption == null) {
                            return;
                        }
                        // A menu needs at least as many option values as descriptions, because
                        // each label falls back to the value at the same index. With 3
                        // descriptions and only 2 values, the option is skipped entirely.
                        if (optionUiElement.getValueDescriptions() != null && enumOption.getValues().length >= optionUiElement.getValueDescriptions().length) {
                            ComplexButton choiceButton = (ComplexButton) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_complex_button, parent, false);
                            String optionName = HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1);
                            String[] choices = new String[optionUiElement.getValueDescriptions().length];
                            for (int idx = 0; idx < choices.length; idx++) {
                                // Each label is the resource named by the description, with the
                                // text of the value at the same index as the default.
                                choices[idx] = HciUtils.getResourceStringOrDefault(context, optionUiElement.getValueDescriptions()[idx], enumOption.getValues()[idx].toString());
                            }

                            choiceButton.setTitleText(optionName);
                            choiceButton.setOnClickListener(new OptionDialogClickListener(this, optionUiElement, enumOption, optionName, choices));
                            optionsModel.data.observe(lifecycleOwner, new OptionValueObserver(this, choiceButton, optionUiElement, enumOption, choices));
                            attachTooltip(choiceButton, getFirstTooltip(optionUiElement));
                            parent.addView(choiceButton);
                        } else {
                            return;
                        }
                        break;
                    case CHECKBOX:
                        // A checkbox is built only when the current params hold a
                        // BoolRequestOption under this key.
                        if (!(optionsModel.get().getOptionMap().get(optionUiElement.getOptionKey()) instanceof BoolRequestOption)) {
                            return;
                        }
                        // An icon id selects the icon layout; the icon image view is looked up and
                        // filled only if the inflated layout contains one.
                        View switchContainer = LayoutInflater.from(context).inflate(optionUiElement.getIconId() == null ? de.talnolor.android.R.layout.haf_option_checkbox : de.talnolor.android.R.layout.haf_option_icon_checkbox, parent, false);
                        CheckBox checkBox = switchContainer.findViewById(de.talnolor.android.R.id.check_my_checkbox);
                        checkBox.setText(HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1));
                        checkBox.setOnClickListener(new TariffClickHandler(this, optionUiElement, checkBox));
                        optionsModel.data.observe(lifecycleOwner, new LocationOptionObserver(this, switchContainer, optionUiElement, checkBox));
                        ImageView productImageView = switchContainer.findViewById(de.talnolor.android.R.id.image_product_icon);
                        Drawable productIcon = GraphicUtils.getDrawableByName(context, optionUiElement.getIconId());
                        if (productImageView != null) {
                            productImageView.setImageDrawable(productIcon);
                        }
                        // Gives each checkbox a freshly generated id, so several checkboxes
                        // inflated from the same layout do not share the layout's id.
                        checkBox.setId(ViewUtils.generateViewId());
                        attachTooltip(switchContainer, getFirstTooltip(optionUiElement));
                        parent.addView(switchContainer);
                        break;
                    case SLIDER:
                        // getIntOption guarantees non-null min and max here, which the range
                        // computation below depends on.
                        IntRequestOption intOption = getIntOption(optionsModel.get(), optionUiElement.getOptionKey());
                        if (intOption == null) {
                            return;
                        }
                        DetailedSeekBar intSeekBar = (DetailedSeekBar) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_seekbar, parent, false);
                        if (!optionUiElement.isHideOptionName()) {
                            intSeekBar.setTitle(HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1));
                        }
                        // The bar runs from 0 to max minus min, so progress is an offset from the
                        // minimum. For example, min 5 and max 30 give a bar range of 0..25.
                        intSeekBar.seekBar.setMax(intOption.getMaxValue() - intOption.getMinValue());
                        // The step defaults to 1 when the option defines none.
                        int step = (intOption.getStep() != null ? intOption.getStep() : 1);
                        intSeekBar.seekBar.setOnSeekBarChangeListener(new IntOptionPicker(this, step, 0, optionUiElement, intOption));
                        optionsModel.data.observe(lifecycleOwner, new LocationOptionObserver(this, intSeekBar, optionUiElement, intOption));
                        attachTooltip(intSeekBar, getFirstTooltip(optionUiElement));
                        parent.addView(intSeekBar);
                        break;
                    case RADIO:
                        EnumerableRequestOption radioOption = OptionUiUtils.findEnumOption(optionsModel.get(), optionUiElement.getOptionKey());
                        // Uses the same rule as MENU: descriptions must exist and must not
                        // outnumber the option's values.
                        if (radioOption == null || optionUiElement.getValueDescriptions() == null || radioOption.getValues().length < optionUiElement.getValueDescriptions().length) {
                            return;
                        }
                        View radioView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_radio_group, parent, false);
                        RadioGroup radioGroup = radioView.findViewById(de.talnolor.common.R.id.radio_option);
                        TextView text = radioView.findViewById(de.talnolor.common.R.id.text_radio_option);
                        String optionName = HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1);
                        if (text != null) {
                            text.setText(optionName);
                        }
                        // The title text is set even when it is hidden; only its visibility
                        // follows isHideOptionName.
                        ViewUtils.setVisible(text, !optionUiElement.isHideOptionName());
                        String[] radioTexts = new String[optionUiElement.getValueDescriptions().length];
                        for (int rti = 0; rti < radioTexts.length; rti++) {
                            radioTexts[rti] = HciUtils.getResourceStringOrDefault(context, optionUiElement.getValueDescriptions()[rti], radioOption.getValues()[rti].toString());
                        }
                        for (int rti = 0; rti < radioTexts.length; rti++) {
                            RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_radio_button, parent, false);
                            // Each button's id is its index, so the checked id in the group equals
                            // the index into radioTexts and into the option's values.
                            rb.setId(rti);
                            rb.setText(radioTexts[rti]);
                            radioGroup.addView(rb);
                            // Dividers go only between buttons, never after the last one; 3
                            // buttons get 2 dividers.
                            if (optionUiElement.isAddDividers() && rti < radioTexts.length - 1) {
                                addDivider(radioGroup);
                            }
                        }
                        radioGroup.setOnCheckedChangeListener(new OptionRadioListener(this, optionUiElement, radioOption));
                        optionsModel.data.observe(lifecycleOwner, new LocationOptionObserver(optionUiElement, radioGroup, radioView, radioOption));
                        attachTooltip(radioView, getFirstTooltip(optionUiElement));
                        parent.addView(radioView);
                        break;
                    case TEXT:
                        // Static hint text with no input listener; the observer registered below
                        // is its only binding.
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_hint_text, parent, false);
                        textView.setText(HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1));
                        optionsModel.data.observe(lifecycleOwner, new OptionUpdateObserver(this, textView, optionUiElement));
                        attachTooltip(textView, getFirstTooltip(optionUiElement));
                        parent.addView(textView);
                        break;
                    case TIMEPICKER:
                        // The time button registers no observer here; only its click listener
                        // receives the option.
                        IntRequestOption pickerOption = getIntOption(optionsModel.get(), optionUiElement.getOptionKey());
                        if (pickerOption == null) {
                            return;
                        }
                        ComplexButton complexTimeButton = (ComplexButton) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_complex_button, parent, false);
                        String timeOptionName = HciUtils.getResourceStringByName(context, optionUiElement.getNameId(), -1);
                        complexTimeButton.setTitleText(timeOptionName);
                        complexTimeButton.setOnClickListener(new TariffClickListener(this, optionUiElement, pickerOption, timeOptionName));
                        attachTooltip(complexTimeButton, getFirstTooltip(optionUiElement));
                        parent.addView(complexTimeButton);
                        break;
                }
                break;
            case PRODUCTS:
                ProductSelectionView productSelectionView = (ProductSelectionView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_products, parent, false);
                List<OptionsTooltip> tooltips = definition.getTooltips();
                // Product tooltips need a manager and at least one tooltip. Each tooltip is
                // attached to the product view whose tag equals its target tag as an Integer.
                // Tooltips without a tag, or without a matching view, are skipped.
                if (tooltipHelper != null && tooltips != null && !tooltips.isEmpty()) {
                    productSelectionView.setViewSelectedListener(new ActionDispatcher(this, definition));
                    for (OptionsTooltip tip : tooltips) {
                        if (tip.getTargetTag() != null) {
                            View tipView = productSelectionView.findViewWithTag(Integer.valueOf(tip.getTargetTag()));
                            if (tipView != null) {
                                attachTooltip(tipView, tip);
                            }
                        }
                    }
                }
                // The selection listener and observer are registered whether or not tooltips
                // exist.
                productSelectionView.setSelectionChangedListener(new ProductSelectionListener());
                optionsModel.data.observe(lifecycleOwner, new BindingObserver(this, productSelectionView));
                parent.addView(productSelectionView);
                break;
        }
    }

    /**
     * Resolves the tooltip key as a string resource name. An unresolved key yields an empty string
     * rather than null, so callers always get text they can pass on or use as a manager key.
     */
    public final String getTooltipText(OptionsTooltip tooltip) {
        String text = HciUtils.getResourceStringByName(context, tooltip.getKey(), -1);
        return (text != null ? text : "");
    }

    /**
     * Returns the option only if the params exist, the key maps to an IntRequestOption, and both
     * min and max are set; otherwise it returns null. The slider relies on this to compute its
     * range without null bounds.
     */
    public final IntRequestOption getIntOption(RP requestParams, String optionKey) {
        if (requestParams == null) {
            return null;
        }
        RequestOption option = requestParams.getOptionMap().get(optionKey);
        if (!(option instanceof IntRequestOption)) {
            return null;
        }
        IntRequestOption intOption = (IntRequestOption) option;
        if (intOption.getMinValue() == null || intOption.getMaxValue() == null) {
            return null;
        }
        return intOption;
    }

    /**
     * Returns the first tooltip, or null for a null or empty list; callers that use this ignore
     * any further tooltips.
     */
    public final OptionsTooltip getFirstTooltip(OptionUiDefinition definition) {
        List<OptionsTooltip> tooltips = definition.getTooltips();
        if (tooltips != null && !tooltips.isEmpty()) {
            return tooltips.get(0);
        }
        return null;
    }

    /**
     * Resets the parameters a definition controls, recursing into groups. An option is removed
     * from params.options by its key, and the product selection is set to an empty string. Changes
     * params in place; storing them back in the holder is up to the caller.
     */
    public void clearDefinition(OptionUiDefinition definition, RP params) {
        switch (definition.getType()) {
            case GROUP:
                clearGroup((OptionUiGroup) definition, params);
                break;
            case OPTION:
                String key = ((OptionUiElement) definition).getOptionKey();
                params.options.remove(key);
                break;
            case PRODUCTS:
                params.productsField = "";
                break;
        }
    }

    public final void clearGroup(OptionUiGroup groupDefinition, RP params) {
        for (OptionUiDefinition childDefinition : groupDefinition.getChildren()) {
            clearDefinition(childDefinition, params);
        }
    }

    /**
     * Applies the definition's active and visible rules to the view, both evaluated against the
     * given params; setEnabled is skipped for a null view.
     */
    public final void updateState(View view, OptionUiDefinition definition, RP params) {
        boolean enabled = definition.isActive(params);
        if (view != null) {
            view.setEnabled(enabled);
        }
        boolean visible = definition.isVisible(params);
        ViewUtils.setVisible(view, visible);
    }

    /**
     * Writes a changed product selection back to the holder. The index becomes a bit string
     * through CommonUtils.reverseBinaryString and is stored on the current params object, which is
     * then passed back through set.
     */
    public class ProductSelectionListener implements OnIndexChangedListener {

        @Override
        public void onIndexChanged(int productsInt) {
            RP optionsBeforeChange = optionsModel.get();
            optionsBeforeChange.setProductsField(CommonUtils.reverseBinaryString(productsInt));
            optionsModel.set(optionsBeforeChange);
        }
    }

    /**
     * Has no methods; a non-null subscreenHandler is all that is needed to give subscreen buttons
     * their click listener.
     */
    public interface SubscreenHandler {
    }

    /**
     * Has no methods; a non-null infoHandler, together with a group URL, enables the info icon on
     * frame headers.
     */
    public interface InfoHandler {
    }
}
