/*
 * Renders one section of a connection as an expandable row: product and direction text or signet,
 * operator, real-time message lists, three attribute lists, service frequency, walk preview map,
 * bike height profile and altitude figures. setSection binds the section: it builds the message
 * adapters, splits the attributes into disjoint high-priority, important and remaining lists, and
 * sets each child's text and starting visibility. setExpanded then swaps what the collapsed and
 * expanded states show, and it reads the bike profile model that setSection creates, so setSection
 * must run first. Both methods end by rebuilding the accessibility description from the child
 * views that are visible at that moment. A background PreviewMapLoader prepares the walk preview
 * map, and previewLoadPending carries an interrupted load over detach and hide so it can restart
 * when the row is attached or shown again.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.accessibility.AccessibilityHelper;
import resformat.AmPmFormat;

import app.ui2.IconAttributeAdapter;
import app.ui2.JourneyPropertyAdapter;
import app.ui2.TextAttributeAdapter;
import app.ui2.ViewListAdapter;

import app.config.AppConfig;

import kotlin.Unit;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.Product;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.format.AttributionEntry;
import app.format.ProductIconProvider;
import app.format.TransitTextFormat;
import app.format.ViewUtils;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.map.marker.MapViewState;

import app.journey3.HciUtils;

import app.messages.MessageMappingRegistry;

import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.OperatorInfo;
import app.journey2.SectionAttribute;

import app.ui.misc.BikeProfileWebClient;
import app.ui.misc.ClickDispatcher;
import productline.LiveJourneyAnimator;
import app.ui.misc.ProductLineMapObserver;
import app.ui.misc.ProductLineObserver;

import app.calrotro.HeightUrlViewModel;

import app.planner.PartialSearchOptions;

import android.text.style.ImageSpan;
import app.span.ProductSignetSpan;

import androidx.appcompat.app.AppCompatActivity;

import strings.Joiner;

import androidx.core.view.ViewCompat;
import app.text.TextBuilders;

/**
 * A View displaying one section of a connection with its product, direction, messages and attributes.
 */
public class ProductLineView extends ExpandableView
{

    /**
     * Assigned 0 in the static block and compared with the length of the frequency time list, so a
     * non-zero length means at least one departure time was collected.
     */
    public static final int ZERO_CONSTANT;

    /**
     * Context passed to the constructor; some bindings read it through this field and others
     * through getContext().
     */
    public Context context;

    public PerlView perlView;

    public ImageView productIcon;

    public TextView productText;

    public ProductSignetView lineNameSignet;

    public TextView directionText;

    public TextView operatorText;

    public TextView productInfosText;

    public ImageView transferIcon;

    public TextView transferNameText;

    /**
     * Shown only while collapsed and only when its adapter has items; setExpanded and setSection
     * both apply this rule.
     */
    public CustomListView rtUpperMessageList;

    public CustomListView rtIconizedMessageList;

    /**
     * Counterpart of the upper list: shown only while expanded and only when its adapter has
     * items.
     */
    public CustomListView rtLowerMessageList;

    /**
     * Shows remainingAttributes; setExpanded shows it when expanded and hides it when collapsed,
     * except deviation sections, which setSection can force visible.
     */
    public CustomListView productAttrList;

    public CustomListView highPrioProductAttrList;

    public CustomListView iconizedProductAttrList;

    public TextView productCycleText;

    public View travelInfosLayout;

    public TextView positiveAltitudeText;

    public TextView negativeAltitudeText;

    public TextView maximumAltitudeText;

    public TextView minimumAltitudeText;

    public HeightUrlViewModel bikeProfileData;

    public Connection sectionDetails;

    public JourneySection journeyItem;

    /**
     * Adapter for the collapsed message list; its title also goes into the content description
     * while the row is collapsed.
     */
    public ViewListAdapter<JourneySection> closedJourneyAdapter;

    public ViewListAdapter<JourneySection> journeyInfoAdapter;

    /**
     * Adapter for the expanded message list; its title goes into the content description only
     * while the row is expanded.
     */
    public ViewListAdapter<JourneySection> openedJourneyAdapter;

    /**
     * Current expansion state, written only by setExpanded; it is read by the visibility rules,
     * the content description and the preview map loader.
     */
    public boolean expanded = false;

    /**
     * Read only inside setSection, so a change takes effect on the next setSection call.
     */
    public boolean showBottomDivider = false;

    public ImageButton rightCommandButton;

    public View walkPreviewMapView;

    /**
     * Generated id given to the preview map view; shouldShowWalkPreviewMap looks the view up by
     * this id, so a layout without the map view never qualifies.
     */
    public int walkPreviewMapId;

    /**
     * Holds at most four icon attributes (only three once a fifth candidate appeared); never
     * filled for GisSection sections.
     */
    public final List<JourneyProperty<SectionAttribute>> highPrioAttributes = new ArrayList<>();

    /**
     * Attributes whose priority lies between 0 and the configured threshold; disjoint from
     * highPrioAttributes because an important attribute is never tested for an icon.
     */
    public final List<JourneyProperty<SectionAttribute>> importantAttributes = new ArrayList<>();

    public MapViewState mapViewModelRef;

    public PartialSearchListener psl;

    /**
     * Created lazily by PreviewMapLoader under this view's monitor; its isAdded() state decides
     * whether a preview load counts as pending.
     */
    public MapScreen mapScreen;

    public View.OnClickListener previewMapClickListener;

    public String previewMapContentDescription;

    /**
     * Every attribute of the section minus the important and high-priority ones; a non-empty list
     * makes the row expandable.
     */
    public final List<JourneyProperty<SectionAttribute>> remainingAttributes = new ArrayList<>();

    public TextView partialSearchButton;

    public PartialSearchOptions contextHelper;

    // set when a preview map load has to be resumed once the view is attached or visible again
    public final AtomicBoolean previewLoadPending = new AtomicBoolean(false);

    public final Observer<Unit> fragmentObserver = new ProductLineObserver(this);

    public final Function2<MapViewModel, MapViewState, Unit> mapViewModelCallback = new ProductLineMapObserver(this);

    static {
        ZERO_CONSTANT = 0;
    }

    /**
     * Inflates the layout into this view and looks up every child once. The rest of the class
     * null-checks most children, so each one is treated as optional in the layout.
     */
    public ProductLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_product_line, this, true);

        perlView = findViewById(R.id.perl);

        productIcon = findViewById(R.id.image_product_icon);
        productText = findViewById(de.talnolor.common.R.id.text_product);

        lineNameSignet = findViewById(de.talnolor.common.R.id.text_line_name);
        directionText = findViewById(de.talnolor.common.R.id.text_direction);

        operatorText = findViewById(de.talnolor.common.R.id.text_operator);
        productInfosText = findViewById(de.talnolor.common.R.id.text_product_infos);

        rightCommandButton = findViewById(de.talnolor.common.R.id.button_right_action);

        rtUpperMessageList = findViewById(R.id.rt_upper_message_list);
        rtLowerMessageList = findViewById(de.talnolor.common.R.id.rt_lower_message_list);
        rtIconizedMessageList = findViewById(de.talnolor.common.R.id.rt_iconized_message_list);

        iconizedProductAttrList = findViewById(de.talnolor.common.R.id.iconized_product_attr_list);
        highPrioProductAttrList = findViewById(de.talnolor.common.R.id.high_prio_product_attr_list);
        productAttrList = findViewById(R.id.product_attr_list);

        transferIcon = findViewById(de.talnolor.common.R.id.image_product_icon_transfer);
        transferNameText = findViewById(de.talnolor.common.R.id.text_product_name_transfer);

        productCycleText = findViewById(de.talnolor.common.R.id.text_product_cycle);

        travelInfosLayout = findViewById(de.talnolor.common.R.id.layout_connection_travel_infos);
        positiveAltitudeText = findViewById(R.id.text_connection_positive_altitude);
        negativeAltitudeText = findViewById(R.id.text_connection_negative_altitude);
        maximumAltitudeText = findViewById(de.talnolor.common.R.id.text_connection_maximum_altitude);
        minimumAltitudeText = findViewById(de.talnolor.common.R.id.text_connection_minimum_altitude);

        partialSearchButton = findViewById(de.talnolor.common.R.id.button_partial_search);
        if (partialSearchButton != null) {
            // The dispatcher receives this view, so partial search clicks can reach the row; the
            // button stays hidden until an expanded row has deviation info.
            partialSearchButton.setOnClickListener(new ClickDispatcher(this));
        }

        walkPreviewMapView = findViewById(de.talnolor.common.R.id.map_walk_preview);
        if (walkPreviewMapView != null) {
            // A freshly generated id lets shouldShowWalkPreviewMap find this map view with
            // findViewById(walkPreviewMapId).
            walkPreviewMapId = ViewUtils.generateViewId();
            walkPreviewMapView.setId(walkPreviewMapId);
        }

        contextHelper = new PartialSearchOptions(context);

        // Reads android:clickable from the XML attributes with a default of true, so the row is
        // clickable unless the layout says otherwise; the TypedArray is recycled even if reading
        // fails.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }

    }

    /**
     * Builds the spoken description from the section itself (block prefix, leg description,
     * destination) and then from each child view that is currently VISIBLE, so it must be rebuilt
     * after any visibility change; setSection and setExpanded do this as their last step.
     */
    public final CharSequence buildContentDescription() {
        final Context context = this.getContext();
        final JourneySection section = this.journeyItem;
        final Resources resources = context.getResources();

        StringBuilder accessibilityDescriptionBuilder = new StringBuilder();
        // Only JourneyWithSections sections get the block prefix; other sections start with an
        // empty string, so the text begins with the space appended next.
        if (section instanceof JourneyWithSections) {
            accessibilityDescriptionBuilder.append(resources.getString(de.talnolor.common.R.string.haf_descr_section_prefix_block));
        } else {
            accessibilityDescriptionBuilder.append("");
        }
        String product = TransitTextFormat.getLegDescription(context, section);
        accessibilityDescriptionBuilder.append(" ").append(AccessibilityHelper.describe(product));

        if (section instanceof JourneyWithSections) {
            final String destinationString = TransitTextFormat.destinationName((JourneyWithSections) section);
            // The destination is first built as the arrow string plus the name, then each arrow
            // string is replaced by the spoken arrow word padded with spaces; for a destination D
            // the result reads "; " + " " + word + " " + " " + D.
            String destinationFull = TextUtils.isEmpty(destinationString) ? "" : context.getResources().getString(de.talnolor.common.R.string.haf_arrow_right) + " " + destinationString;
            destinationFull = destinationFull.trim();
            String replaceFrom = resources.getString(de.talnolor.common.R.string.haf_arrow_right);
            String replaceTo = TextBuilders.from(" ").
                    append(resources.getString(de.talnolor.common.R.string.haf_descr_arrow_right)).
                    append(" ").
                    toString();
            if (destinationFull != null && destinationFull.length() > 0) {
                accessibilityDescriptionBuilder.append("; ").append(destinationFull.replace(replaceFrom, replaceTo));
            }
        }
        String accessibilityDescription = accessibilityDescriptionBuilder.toString();

        SpannableStringBuilder descriptionBuilder = new SpannableStringBuilder(accessibilityDescription);

        if (operatorText != null && operatorText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append("; ").append(operatorText.getText());
        }

        if (productInfosText != null && productInfosText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append("; ").append(TransitTextFormat.describeLeg(getContext(), journeyItem, true, true, false, false));
        }

        // The title is appended directly, with no "; " separator before it.
        if (journeyInfoAdapter != null) {
            descriptionBuilder.append(journeyInfoAdapter.getTitle());
        }

        if (productCycleText != null && productCycleText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append("; ").append(productCycleText.getText());
        }

        // Picks the message adapter that matches the current state, so the spoken messages follow
        // the list that is on screen.
        if (!expanded && closedJourneyAdapter != null) {
            descriptionBuilder.append("; ").append(closedJourneyAdapter.getTitle());
        } else if (expanded && openedJourneyAdapter != null) {
            descriptionBuilder.append("; ").append(openedJourneyAdapter.getTitle());
        }

        // The three lists are disjoint after setSection, so each attribute is spoken once, in the
        // order high-priority, important, remaining.
        if (highPrioAttributes.size() > 0 || importantAttributes.size() > 0 || remainingAttributes.size() > 0) {

            List<JourneyProperty<SectionAttribute>> attributes = new ArrayList<>();
            attributes.addAll(highPrioAttributes);
            attributes.addAll(importantAttributes);
            attributes.addAll(remainingAttributes);

            descriptionBuilder.append("; ");
            Context ctx = getContext();
            Resources resources1 = ctx.getResources();
            String completeText = "";
            if (attributes.size() > 0) {
                completeText = AmPmFormat.appendString(resources1, de.talnolor.common.R.string.haf_descr_section_prefix_attribute, TextBuilders.from(""));
            }
            boolean first = true;
            for (JourneyProperty<SectionAttribute> e : attributes) {
                String text = new AttributionEntry(ctx, e.getItem()).getText();
                // The first entry follows the prefix after a space and later ones after a comma;
                // entries A, B and C give prefix + " A, B, C".
                String separator = first ? " " : ", ";
                completeText = Joiner.join(TextBuilders.from(completeText), separator, text);
                first = false;
            }
            descriptionBuilder.append(completeText);
        }

        // Altitude lines are spoken in the order positive, negative, minimum, maximum; each is
        // followed by ", " except the maximum, which is followed by a space.
        if (positiveAltitudeText != null && positiveAltitudeText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append(positiveAltitudeText.getText()).append(", ");
        }
        if (negativeAltitudeText != null && negativeAltitudeText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append(negativeAltitudeText.getText()).append(", ");
        }
        if (minimumAltitudeText != null && minimumAltitudeText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append(minimumAltitudeText.getText()).append(", ");
        }
        if (maximumAltitudeText != null && maximumAltitudeText.getVisibility() == View.VISIBLE) {
            descriptionBuilder.append(maximumAltitudeText.getText()).append(" ");
        }

        return descriptionBuilder;
    }

    /*
    Returns whether expanding this view shows additional content.
     */
    public boolean hasExpandableContent() {
        // Expanding hides the upper message list and shows the lower one, so unequal counts mean
        // expanding changes the messages; remaining attributes, a walk preview map or deviation
        // info also make the row expandable.
        boolean baseExpandable =
                (remainingAttributes.size() > 0 ||
                        shouldShowWalkPreviewMap() ||
                        (rtLowerMessageList != null &&
                                rtLowerMessageList.adapter != null &&
                                rtUpperMessageList != null &&
                                rtUpperMessageList.adapter != null &&
                                rtLowerMessageList.adapter.getCount() != rtUpperMessageList.adapter.getCount()));
        return baseExpandable || hasDeviationInfo();
    }

    public final boolean hasDeviationInfo() {
        // Returns false when no section is bound; otherwise true if applyFilter returns true for
        // either argument. setExpanded uses it to show the partial search button.
        return journeyItem != null && (journeyItem.applyFilter(true) || journeyItem.applyFilter(false));
    }

    public final boolean shouldShowWalkPreviewMap() {
        // All four conditions must hold: the config flag (default true), a GisSection, the map
        // view found under its generated id, and different departure and arrival points, so a walk
        // that starts and ends at the same point gets no map.
        return AppConfig.instance.getBoolean("DETAILS_SHOW_WALK_PREVIEW_MAP", true) && journeyItem instanceof GisSection && findViewById(walkPreviewMapId) != null && !journeyItem.getDepartureStop().getLocation().getPoint().equals(journeyItem.getArrivalStop().getLocation().getPoint());
    }

    public final AppCompatActivity getAppCompatActivity() {
        if (getContext() instanceof AppCompatActivity) {
            return (AppCompatActivity) getContext();
        } else if (getContext() instanceof ContextWrapper) {
            Context internalContext = ((ContextWrapper) getContext()).getBaseContext();
            if (internalContext instanceof AppCompatActivity) {
                return (AppCompatActivity) internalContext;
            }
        }
        // This is a precondition: the view's context, or its direct base context, must be an
        // AppCompatActivity. No further wrapper levels are searched.
        throw new IllegalStateException("This view can only be displayed in an AppCompatActivity as it requires handling fragments internally");
    }

    /**
     * Makes the map container visible right away on the calling thread and then starts a new
     * PreviewMapLoader thread on every call; the loader decides whether anything more is posted.
     */
    public final void showWalkPreviewMap() {
        if (!shouldShowWalkPreviewMap()) {
            return;
        }

        if (walkPreviewMapView != null) {
            walkPreviewMapView.setVisibility(VISIBLE);
        }
        Thread mapUpdateRunnable = new Thread(new PreviewMapLoader());
        mapUpdateRunnable.start();

    }

    /**
     * Resumes a preview map load that was pending when the view was detached.
     */
    @Override
    public void onAttachedToWindow() {
        // Resumes a load that detach or hiding left pending, clearing the flag at the same time.
        super.onAttachedToWindow();
        if (previewLoadPending.compareAndSet(true, false)) {
            showWalkPreviewMap();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A load counts as pending only if the map fragment is added, the row is expanded and the
        // map still applies; the same LiveJourneyAnimator with argument 1 is then posted to the UI
        // thread, as on hide.
        boolean hasFragment = mapScreen != null && mapScreen.isAdded();
        previewLoadPending.set(hasFragment && expanded && shouldShowWalkPreviewMap());
        AppUtils.runOnUiThread(new LiveJourneyAnimator(this, 1));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // The switch mirrors detach for GONE and INVISIBLE and mirrors attach for VISIBLE, so
        // hiding and showing behave like leaving and re-entering the window.
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                boolean hasFragment = mapScreen != null && mapScreen.isAdded();
                previewLoadPending.set(hasFragment && expanded && shouldShowWalkPreviewMap());
                AppUtils.runOnUiThread(new LiveJourneyAnimator(this, 1));
                break;
            case View.VISIBLE:
                if (previewLoadPending.compareAndSet(true, false)) {
                    showWalkPreviewMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Switches between the collapsed set (upper messages) and the expanded set (attribute
        // list, lower messages, travel infos, preview map, partial search button). It ends by
        // recoloring the dividers and rebuilding the content description.
        this.expanded = expanded;

        // Equals expanded, so travel infos are visible exactly when the row is expanded.
        boolean showTravelInfos = expanded;

        if (expanded) {
            if (productAttrList != null) {
                productAttrList.setVisibility(View.VISIBLE);
            }
            if (rtUpperMessageList != null) {
                rtUpperMessageList.setVisibility(View.GONE);
            }

            if (rtLowerMessageList != null) {
                if (rtLowerMessageList.adapter != null && rtLowerMessageList.adapter.getCount() > 0) {
                    rtLowerMessageList.setVisibility(View.VISIBLE);
                } else {
                    rtLowerMessageList.setVisibility(View.GONE);
                }
            }

            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(showTravelInfos ? View.VISIBLE : View.GONE);
            }

            // Starts the preview map load each time the row expands; it returns at once when the
            // section does not qualify.
            showWalkPreviewMap();
            // The partial search button is offered only on an expanded row whose section has
            // deviation info.
            ViewUtils.setVisible(partialSearchButton, this.hasDeviationInfo());
        } else {
            if (productAttrList != null) {
                productAttrList.setVisibility(View.GONE);
            }
            if (rtUpperMessageList != null) {
                if (rtUpperMessageList.adapter != null && rtUpperMessageList.adapter.getCount() > 0) {
                    rtUpperMessageList.setVisibility(View.VISIBLE);
                } else {
                    rtUpperMessageList.setVisibility(View.GONE);
                }
            }
            if (rtLowerMessageList != null) {
                rtLowerMessageList.setVisibility(View.GONE);
            }

            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(showTravelInfos ? View.VISIBLE : View.GONE);
            }

            if (walkPreviewMapView != null) {
                walkPreviewMapView.setVisibility(View.GONE);
            }

            ViewUtils.setVisible(partialSearchButton, false);
        }

        // bikeProfileData is created by setSection and is not null-checked here, so calling
        // setExpanded before setSection fails. The profile applies only to BIKE GisSections with a
        // non-empty height URL.
        boolean hasBikeProfile = (bikeProfileData.provider instanceof GisSection)
            && ((GisSection) bikeProfileData.provider).getType() == TalnolorDataTypes.IVGisType.BIKE
            && !TextUtils.isEmpty(bikeProfileData.getHeightUrl());
        if (hasBikeProfile) {
            if (expanded) {
                // The stub and container are made visible before the web view is looked up, and
                // the web view is searched only after that.
                ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.viewstub_bike_height_profile), true);
                ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.container_bike_height_profile), true);

                WebView bikeProfileWebView = findViewById(de.talnolor.common.R.id.webview_bike_height_profile);
                if (bikeProfileWebView != null) {
                    // JavaScript and DOM storage are enabled before loading; the progress view is
                    // shown, and the BikeProfileWebClient receives this view. The height URL is
                    // loaded again on every expand.
                    bikeProfileWebView.getSettings().setJavaScriptEnabled(true);
                    bikeProfileWebView.getSettings().setDomStorageEnabled(true);
                    bikeProfileWebView.setWebViewClient(new BikeProfileWebClient(this, getContext()));
                    ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.progress_bike_height_profile), true);
                    bikeProfileWebView.loadUrl(this.bikeProfileData.getHeightUrl());
                }
            } else {
                // Collapsing hides only the container; the web view and its loaded page stay in
                // place.
                ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.container_bike_height_profile), false);
            }
        }

        // Divider colors depend on the expansion state and are recomputed here, while divider
        // visibility is set only in setSection.
        View bottomDivider = findViewById(R.id.divider_bottom);
        if (bottomDivider != null) {
            int dividerBackground = expanded ? de.talnolor.common.R.color.haf_divider_expanded : de.talnolor.common.R.color.haf_divider_collapsed;
            bottomDivider.setBackgroundResource(dividerBackground);
        }

        View bottomDividerStart = findViewById(R.id.divider_bottom_start);
        if (bottomDividerStart != null) {
            int dividerBackgroundStart = expanded ? de.talnolor.common.R.color.haf_divider_expanded : de.talnolor.common.R.color.haf_divider_collapsed;
            bottomDividerStart.setBackgroundResource(dividerBackgroundStart);
        }

        setContentDescription(buildContentDescription());
    }

    public void setPartialSearchListener(PartialSearchListener listener) {
        this.psl = listener;
    }

    public void setPreviewMapClickListener(View.OnClickListener listener) {
        previewMapClickListener = listener;
    }

    public void setPreviewMapContentDescription(String previewMapContentDescription) {
        this.previewMapContentDescription = previewMapContentDescription;
    }

    public void setRightCommandButtonBackground(Drawable background) {
        if (rightCommandButton != null) {
            ViewCompat.setBackground(rightCommandButton, background);
        }
    }

    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightCommandButton != null) {
            rightCommandButton.setClickable(clickable);
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightCommandButton != null) {
            rightCommandButton.setContentDescription(description);
        }
    }

    /**
     * -1 means no icon: the button becomes INVISIBLE and keeps its space; any other value is used
     * as a drawable resource and shows the button.
     */
    public void setRightCommandButtonIcon(int rightActionButtonIcon) {
        if (rightCommandButton != null) {
            if (rightActionButtonIcon == -1) {
                rightCommandButton.setVisibility(INVISIBLE);
            } else {
                rightCommandButton.setImageResource(rightActionButtonIcon);
                rightCommandButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setRightCommandButtonListener(View.OnClickListener listener) {
        if (rightCommandButton != null) {
            rightCommandButton.setOnClickListener(listener);
        }
    }

    /**
     * Binds a section and recomputes every piece of content derived from it; it is safe to call
     * again for a new section because the attribute lists are cleared and all adapters are
     * replaced. Call setShowBottomDivider before it, and call it before setExpanded.
     */
    public final void setSection(final JourneySection section, Connection sections) {
        journeyItem = section;
        sectionDetails = sections;

        // setExpanded reads this model to decide on the bike height profile.
        bikeProfileData = new HeightUrlViewModel(journeyItem);

        MessageMappingRegistry registry = MessageMappingRegistry.getInstance(context);

        if (rtUpperMessageList != null) {
            // Each list gets its own adapter built from a named message group of the registry for
            // this section.
            closedJourneyAdapter = new ViewListAdapter<>(this.context, registry.groups.get("ConnectionDetailsJourneyClosed"), section, false);
            rtUpperMessageList.setAdapter(closedJourneyAdapter);
        }
        if (rtLowerMessageList != null) {
            openedJourneyAdapter = new ViewListAdapter<>(this.context, registry.groups.get("ConnectionDetailsJourneyOpened"), section, false);
            rtLowerMessageList.setAdapter(openedJourneyAdapter);
        }

        if (rtIconizedMessageList != null) {
            journeyInfoAdapter = new ViewListAdapter<>(this.context, registry.groups.get("ConnectionDetailsJourneyInfo"), section, false);
            rtIconizedMessageList.setAdapter(journeyInfoAdapter);
        }

        // Cleared before refilling, so rebinding does not add a section's attributes on top of the
        // previous section's.
        highPrioAttributes.clear();
        importantAttributes.clear();
        remainingAttributes.clear();

        boolean prioFull = false;

        // Walk and other GisSections never get icon attributes, so their non-important attributes
        // all stay in remainingAttributes.
        boolean attributeIconsPossible = !(journeyItem instanceof GisSection);
        for (int i = 0; i < journeyItem.getAttributes().size(); i++) {
            JourneyProperty<SectionAttribute> remAttr = journeyItem.getAttributes().get(i);
            // attributes up to the configured priority threshold are listed as important
            if (remAttr.getItem().getPriority() >= 0 && remAttr.getItem().getPriority() <= AppConfig.instance.settings.getInt("IMPORTANT_ATTRIBUTE_THRESHOLD", 2)) {
                importantAttributes.add(remAttr);
            } else {
                // only attributes with an icon go into the iconized list
                if (attributeIconsPossible) {
                    Context context = getContext();
                    SectionAttribute sectionAttr = remAttr.getItem();
                    AttributionEntry attr = new AttributionEntry(context, sectionAttr);
                    // An attribute is treated as text when no drawable resource matches its icon
                    // key; text attributes stay in the remaining list.
                    boolean isTextAttribute = GraphicUtils.getIconResIdByName(context, attr.iconKey, 0) == 0;
                    if (!isTextAttribute) {
                        // Cap rule: the first four icon attributes are kept. A fifth removes the
                        // fourth and sets prioFull, and after that nothing more is added. Icons a
                        // to f therefore leave [a, b, c], while d, e and f stay in
                        // remainingAttributes.
                        if (highPrioAttributes.size() == 4) {
                            highPrioAttributes.remove(3);
                            prioFull = true;
                        } else if (!prioFull) {
                            highPrioAttributes.add(remAttr);
                        }
                    }
                }
            }
            // Every attribute is first added here; the removeAll calls below strip the important
            // and high-priority ones, which keeps the three lists disjoint.
            remainingAttributes.add(remAttr);
        }
        // make sure all prio-attributes/important-attributes are only shown once
        remainingAttributes.removeAll(importantAttributes);
        remainingAttributes.removeAll(highPrioAttributes);

        Context context = getContext();
        final ProductIconProvider productIconProvider = new ProductIconProvider(context, section);
        if (productIcon != null) {
            // The product bitmap is scaled to the configured maximum icon height in pixels.
            Bitmap bitmap = productIconProvider.getBitmap(this.context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_journey_details_product_icon_maxheight));
            productIcon.setImageBitmap(bitmap);
        }

        View bottomDivider = findViewById(R.id.divider_bottom);
        if (bottomDivider != null) {
            // Divider visibility comes from showBottomDivider as it stands now, which is why
            // setShowBottomDivider must be called first.
            bottomDivider.setVisibility(showBottomDivider ? VISIBLE : GONE);
            int dividerBackground = expanded ? de.talnolor.common.R.color.haf_divider_expanded : de.talnolor.common.R.color.haf_divider_collapsed;
            bottomDivider.setBackgroundResource(dividerBackground);
        }

        View bottomDividerStart = findViewById(R.id.divider_bottom_start);
        if (bottomDividerStart != null) {
            TypedArray array = getContext().obtainStyledAttributes(new int[]{de.talnolor.R.attr.perlDividerStartVisibility});
            // The theme attribute is an index into ViewUtils.VISIBILITIES, with index 2 used when
            // the theme does not set it; the start divider shows only when it maps to VISIBLE and
            // showBottomDivider is true.
            int visibilityFromStyle = ViewUtils.VISIBILITIES[array.getInteger(0, 2)];
            ViewUtils.setVisible(bottomDividerStart, showBottomDivider && visibilityFromStyle == VISIBLE);
            array.recycle();
            int dividerBackgroundStart = expanded ? de.talnolor.common.R.color.haf_divider_expanded : de.talnolor.common.R.color.haf_divider_collapsed;
            bottomDividerStart.setBackgroundResource(dividerBackgroundStart);
        }

        // Three exclusive layouts: a combined product text if the layout has one, otherwise the
        // line signet for JourneyWithSections, otherwise a walk-style direction text for
        // GisSections.
        if (productText != null) {
            final Context ctx = this.context;
            final JourneySection journeyItem = this.journeyItem;

            final ProductIconProvider iconProvider = new ProductIconProvider(ctx, journeyItem);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            CharSequence product;
            // Product sections use the long name of their icon; all others use the generic leg
            // description.
            if (journeyItem instanceof Product) {
                final Product p = (Product) journeyItem;
                product = p.getIcon().getLongName();
            } else {
                product = TransitTextFormat.getLegDescription(ctx, journeyItem);
            }

            boolean isBlock = journeyItem instanceof JourneyWithSections;
            // For block sections the product text is covered by a ProductSignetSpan using the
            // provider's color, style, icon and label; bold text depends on a config flag that
            // defaults to false.
            if (isBlock) {
                int color = iconProvider.getColor();
                int style = iconProvider.getStyle();
                int iconRes = iconProvider.getIconResourceId();
                String label = iconProvider.getLabel();
                boolean bold = AppConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);

                builder.append(product,
                        new ProductSignetSpan(ctx, color, style, iconRes, label, bold),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(product);
            }

            int pos = builder.length();
            if (builder.length() != pos) {
                builder.insert(pos, "\u00A0");
            }
            // The space separates the product from the direction arrow added next.
            builder.append(" ");

            String destinationName = journeyItem instanceof JourneyWithSections ? TransitTextFormat.destinationName((JourneyWithSections) journeyItem) : "";
            if (!TextUtils.isEmpty(destinationName)) {
                // The arrow string is drawn as the direction icon through an ImageSpan, and the
                // following non-breaking space keeps the icon on the same line as the destination
                // name.
                builder.append(ctx.getString(R.string.haf_descr_arrow_right),
                        new ImageSpan(ctx, R.drawable.haf_ic_direction_to),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("\u00A0");

                // isBlock is always true here, because only JourneyWithSections produce a
                // non-empty destination name.
                String destination = isBlock ? TransitTextFormat.destinationName((JourneyWithSections) journeyItem) : "";
                builder.append(destination);
            }
            productText.setText(builder);
        } else if (lineNameSignet != null && journeyItem instanceof JourneyWithSections) {
            lineNameSignet.setProductAndVisibility((JourneyWithSections) journeyItem);
            // image_arrow is not null-checked here or in the GisSection branch, so layouts using
            // the signet must contain it.
            findViewById(de.talnolor.common.R.id.image_arrow).setVisibility(GONE);
            String destinationName = TransitTextFormat.destinationName((JourneyWithSections) journeyItem);
            CharSequence direction = TransitTextFormat.directionLabel(getContext(), destinationName, true);
            int[] visibilities = ViewUtils.VISIBILITIES;
            if (directionText != null) {
                directionText.setText(direction);
            }
        } else if (lineNameSignet != null && journeyItem instanceof GisSection) {
            lineNameSignet.setVisibility(GONE);
            findViewById(de.talnolor.common.R.id.image_arrow).setVisibility(GONE);
            if (directionText != null) {
                // Walk sections show their leg description as the direction and switch the text to
                // the walk appearance.
                directionText.setText(TransitTextFormat.getLegDescription(this.context, journeyItem));
                int[] visibilities = ViewUtils.VISIBILITIES;
                if (directionText != null) {
                    directionText.setTextAppearance(R.style.HaCon_Widget_Stop_Walk);
                }
            }
        }

        if (operatorText != null) {
            // The operator is shown only for JourneyWithSections when the config flag is on
            // (default off); otherwise the view's visibility is left as inflated.
            if (journeyItem instanceof JourneyWithSections && AppConfig.instance.getBoolean("CONNECTION_DETAILS_SHOW_OPERATOR", false)) {
                OperatorInfo operator = ((JourneyWithSections) journeyItem).getOperator();
                if (operator == null || operator.getName() == null) {
                    operatorText.setText(null);
                } else {
                    // The operator name and code are turned into an HTML link and set as HTML
                    // text; a missing operator or name clears the text, and empty text hides the
                    // view.
                    String operatorInfoString = this.context.getString(de.talnolor.common.R.string.haf_operator, HciUtils.asHref(operator.getName(), operator.getOperatorCode()));
                    HciUtils.setHtmlText(operatorText, operatorInfoString);
                }
                ViewUtils.setVisible(operatorText, !TextUtils.isEmpty(operatorText.getText()));
            }
        }

        if (productInfosText != null) {
            if (journeyItem instanceof JourneyWithSections) {
                // The legs' product info is written and shown only for JourneyWithSections; for
                // other sections the view keeps its inflated state.
                productInfosText.setText(TransitTextFormat.describeLeg(getContext(), journeyItem, true, true, false, true));
                productInfosText.setVisibility(VISIBLE);
            }
        }

        // Transfer icon and name are always hidden in this view.
        if (transferIcon != null && transferNameText != null) {
            transferIcon.setVisibility(GONE);
            transferNameText.setVisibility(GONE);
        }

        // Same rules as setExpanded, applied to the current state, so a rebind keeps the visible
        // lists consistent.
        if (rtUpperMessageList != null) {
            if (rtUpperMessageList.adapter != null && rtUpperMessageList.adapter.getCount() > 0 && !expanded) {
                rtUpperMessageList.setVisibility(View.VISIBLE);
            } else {
                rtUpperMessageList.setVisibility(View.GONE);
            }
        }

        if (rtLowerMessageList != null) {
            if (rtLowerMessageList.adapter != null && rtLowerMessageList.adapter.getCount() > 0 && expanded) {
                rtLowerMessageList.setVisibility(View.VISIBLE);
            } else {
                rtLowerMessageList.setVisibility(View.GONE);
            }
        }

        // The iconized message list depends only on whether its adapter has items, not on the
        // expansion state.
        if (rtIconizedMessageList != null) {
            if (rtIconizedMessageList.adapter != null && rtIconizedMessageList.adapter.getCount() > 0) {
                rtIconizedMessageList.setVisibility(View.VISIBLE);
            } else {
                rtIconizedMessageList.setVisibility(View.GONE);
            }
        }

        if (iconizedProductAttrList != null) {
            // The icon adapter receives all of the section's attributes plus the selected
            // high-priority subset.
            IconAttributeAdapter adapterIcon = new IconAttributeAdapter(getContext(), journeyItem.getAttributes(), highPrioAttributes);
            iconizedProductAttrList.setAdapter(adapterIcon);
        }

        if (highPrioProductAttrList != null) {
            TextAttributeAdapter adapter;
            // Sections that are JourneyProperties get the property adapter; all others get the
            // plain text adapter over the section's attributes.
            if (journeyItem instanceof JourneyProperties) {
                adapter = new JourneyPropertyAdapter(getContext(), (JourneyProperties) journeyItem, importantAttributes);
            } else {
                adapter = new TextAttributeAdapter(getContext(), journeyItem.getAttributes(), importantAttributes);
            }
            highPrioProductAttrList.setAdapter(adapter);
            highPrioProductAttrList.setVisibility((importantAttributes.size() == 0) ? View.GONE : View.VISIBLE);
        }

        if (productAttrList != null) {
            TextAttributeAdapter adapter;
            if (journeyItem instanceof JourneyProperties) {
                adapter = new JourneyPropertyAdapter(getContext(), (JourneyProperties) journeyItem, remainingAttributes);
            } else {
                adapter = new TextAttributeAdapter(getContext(), journeyItem.getAttributes(), remainingAttributes);
            }

            // When the deviation section is enabled, empty icons are hidden only for deviation
            // GisSections.
            if (AppConfig.instance.isDeviationSectionDisplayed()) {
                adapter.hideEmptyIcons = journeyItem instanceof GisSection && ((GisSection) journeyItem).getType() == TalnolorDataTypes.IVGisType.DEVIATION;
            }

            productAttrList.setAdapter(adapter);

            // Hidden when the section has no attributes at all; otherwise visibility is left to
            // setExpanded.
            if (journeyItem.getAttributes().size() == 0) {
                productAttrList.setVisibility(View.GONE);
            }

            if (AppConfig.instance.isDeviationSectionDisplayed()) {
                // A deviation GisSection with remaining attributes keeps its attribute list
                // visible even while collapsed.
                if (!remainingAttributes.isEmpty() && productAttrList.getVisibility() != View.VISIBLE && !expanded && journeyItem instanceof GisSection && ((GisSection) journeyItem).getType() == TalnolorDataTypes.IVGisType.DEVIATION) {
                    productAttrList.setVisibility(View.VISIBLE);
                }
            }
        }

        if (perlView != null) {
            // The perl line style and color are derived from the section through the app.format
            // model.
            app.format.JourneySection product = app.format.JourneySection.create(this.context, journeyItem);
            perlView.setLineStyle(product.getLineStyle());
            perlView.setColor(product.getColor());
        }

        if (productCycleText != null) {
            String frequencyCap = null;

            Context cycleContext = getContext();
            // Only JourneyWithSections with frequency data get a cycle text; all other sections
            // set null text and hide the view.
            if (journeyItem instanceof JourneyWithSections && ((JourneyWithSections) journeyItem).getFrequency() != null) {
                JourneyList fr = ((JourneyWithSections) journeyItem).getFrequency();
                int total = fr.getTotal();
                int offset = fr.getOffset();

                if (fr.getJourneys() != null && fr.getJourneys().size() > 0) {
                    StringBuilder motCapBuilder = new StringBuilder();
                    // Collects the first-stop departure time of each alternative journey and skips
                    // journeys without stops. Three journeys, one of them stopless, give "t1" +
                    // divider + "t2".
                    for (Journey cycleJourney : fr.getJourneys()) {
                        JourneyProperties journey = cycleJourney.getAllStops();
                        if (journey != null && journey.getStopCount() != 0) {
                            if (motCapBuilder.length() > 0) {
                                motCapBuilder.append(cycleContext.getString(de.talnolor.common.R.string.haf_frequency_alternative_divider));
                            }
                            motCapBuilder.append(TransitTextFormat.formatStopTime(cycleContext, journey.getStopAt(0).getDepartureTime(), false));
                        }
                    }
                    if (motCapBuilder.length() != ZERO_CONSTANT) {
                        frequencyCap = cycleContext.getString(de.talnolor.common.R.string.haf_frequency_alternatives, motCapBuilder.toString());
                    }
                } else if (total == offset || total > offset) {
                    frequencyCap = cycleContext.getString(de.talnolor.common.R.string.haf_frequency_exact, total);
                } else {
                    frequencyCap = cycleContext.getString(de.talnolor.common.R.string.haf_frequency_span, total, offset);
                }
            }
            productCycleText.setText(frequencyCap);
            productCycleText.setVisibility(TextUtils.isEmpty(frequencyCap) ? View.GONE : View.VISIBLE);
        }
        if (positiveAltitudeText != null) {
            // For GisSections the positive altitude is taken from getIndex(); a negative value
            // hides the line.
            if (journeyItem instanceof GisSection && journeyItem.getIndex() >= 0) {
                positiveAltitudeText.setText(this.context.getString(de.talnolor.common.R.string.haf_positive_altitude, TransitTextFormat.formatAltitude(this.context, journeyItem.getIndex())));
                positiveAltitudeText.setVisibility(View.VISIBLE);
            } else {
                positiveAltitudeText.setVisibility(View.GONE);
            }
        }
        if (negativeAltitudeText != null) {
            // The negative altitude is taken from getDelayTime(); a negative value hides the line.
            if (journeyItem instanceof GisSection && journeyItem.getDelayTime() >= 0) {
                negativeAltitudeText.setText(this.context.getString(de.talnolor.common.R.string.haf_negative_altitude, TransitTextFormat.formatAltitude(this.context, journeyItem.getDelayTime())));
                negativeAltitudeText.setVisibility(View.VISIBLE);
            } else {
                negativeAltitudeText.setVisibility(View.GONE);
            }
        }
        if (maximumAltitudeText != null) {
            // The maximum altitude is taken from getPlatformIndex(); a negative value hides the
            // line.
            if (journeyItem instanceof GisSection && journeyItem.getPlatformIndex() >= 0) {
                maximumAltitudeText.setText(this.context.getString(de.talnolor.common.R.string.haf_maximum_altitude, TransitTextFormat.formatAltitude(this.context, journeyItem.getPlatformIndex())));
                maximumAltitudeText.setVisibility(View.VISIBLE);
            } else {
                maximumAltitudeText.setVisibility(View.GONE);
            }
        }
        if (minimumAltitudeText != null) {
            // The minimum altitude is taken from getTransferCount(); a negative value hides the
            // line.
            if (journeyItem instanceof GisSection && journeyItem.getTransferCount() >= 0) {
                minimumAltitudeText.setText(this.context.getString(de.talnolor.common.R.string.haf_minimum_altitude, TransitTextFormat.formatAltitude(this.context, journeyItem.getTransferCount())));
                minimumAltitudeText.setVisibility(View.VISIBLE);
            } else {
                minimumAltitudeText.setVisibility(View.GONE);
            }
        }

        setContentDescription(buildContentDescription());
    }

    /**
     * Only stored; it affects the dividers at the next setSection call.
     */
    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    public interface PartialSearchListener {
    }

    /**
     * Runs on its own thread started by showWalkPreviewMap. It makes sure a preview MapScreen
     * exists and, once the delay has passed, posts the UI work only if the screen was not already
     * added and the row is still expanded.
     */
    public class PreviewMapLoader implements Runnable {

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            boolean checkScreen;
            // Checking and creating mapScreen under the view's monitor stops two loader threads
            // from both creating a screen; a screen that exists but is not added is reused.
            synchronized (ProductLineView.this) {
                checkScreen = mapScreen != null && mapScreen.isAdded();
                if (!checkScreen && mapScreen == null) {
                    mapScreen = MapScreen.newInstance("preview");
                }
            }
            if (!checkScreen) {
                long uitime = System.currentTimeMillis() - time;
                // A screen that is not yet added waits until at least 750 ms have passed since the
                // loader started; an interrupt ends the wait early, and the loader continues
                // anyway.
                if (uitime < 750) {
                    try {
                        Thread.sleep(750 - uitime);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // expanded is read again after the delay, so a row collapsed in the meantime posts
            // nothing; an already added screen also posts nothing.
            if (!checkScreen && expanded) {
                AppUtils.runOnUiThread(new LiveJourneyAnimator(ProductLineView.this, 0));
            }
        }
    }
}
