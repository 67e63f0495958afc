/*
 * Maps an HCI external content entry into a Leg, resolving its icon through the shared common data
 * and wrapping the main content and its alternatives in ContentTypeAdapter. The Leg getters expose
 * these fields under unrelated names, such as the provider as the line name and the short text as
 * the direction. fromContent only builds an instance when primary content exists, and getParent
 * returns a copy made by the Leg constructor.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIContent;
import de.talnolor.hci.model.HCIExternalContent;
import de.talnolor.hci.model.HCIIcon;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Leg;
import app.journey2.TypedEntry;

public class ExternalContent implements Leg {
    public String provider;
    public List<TypedEntry> alternatives;
    public String textShort;
    public String providerName;
    public String text;
    public TypedEntry content;
    public String iconName;

    public ExternalContent(final HCIExternalContent extCont,
                            final HCICommon common) {
        if (extCont == null) {
            // A null entry leaves every field null, including alternatives.
            return;
        }

        if (extCont.getContent() != null) {
            content = new ContentTypeAdapter(extCont.getContent().getType(),
                    extCont.getContent().getContent());
        }
        text = extCont.getText();
        textShort = extCont.getTextS();
        // Without common no icon is looked up, so iconName stays null.
        final HCIIcon icon = common == null
                ? null
                : HciUtils.getListItemOrNull(common.getIcoL(), extCont.getIconX());
        iconName = icon == null
                ? null
                : icon.getRes();
        alternatives = new ArrayList<>();
        for (final HCIContent alternative : extCont.getContentAlt()) {
            alternatives.add(new ContentTypeAdapter(alternative.getType(),
                    alternative.getContent()));
        }
        provider = extCont.getProvider();
        providerName = extCont.getProviderName();
    }

    public static ExternalContent fromContent(final HCIExternalContent extCont,
                                               final HCICommon common) {
        // Returns null instead of an object whose getTargetStop would be null.
        return extCont == null || extCont.getContent() == null
                ? null
                : new ExternalContent(extCont, common);
    }

    @Override
    public String getTitle() {
        return text;
    }

    // see: ExternalContent(Leg)
    @Override
    public TypedEntry getTargetStop() {
        return content;
    }


    @Override
    public Leg getParent() {
        // Returns a new copy each call rather than a real parent.
        return new ExternalContent((Leg) this);
    }

    @Override
    public String getDirection() {
        return textShort;
    }

    @Override
    public String getLineName() {
        return provider;
    }

    @Override
    public String getNumber() {
        return providerName;
    }

    // see: ExternalContent(Leg)
    @Override
    public List<TypedEntry> getStops() {
        return alternatives;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    /**
     * other must be an ExternalContent, or the cast throws ClassCastException. The alternatives
     * list is copied into a new list, so adding to it does not affect the source, while the
     * entries and other fields are shared.
     */
    public ExternalContent(final Leg other) {
        content = ((ExternalContent) other).content;
        alternatives = ((ExternalContent) other).alternatives != null
                ? new ArrayList<>(((ExternalContent) other).alternatives)
                : new ArrayList<>();
        iconName = ((ExternalContent) other).iconName;
        text = ((ExternalContent) other).text;
        textShort = ((ExternalContent) other).textShort;
        provider = ((ExternalContent) other).provider;
        providerName = ((ExternalContent) other).providerName;
    }
}
