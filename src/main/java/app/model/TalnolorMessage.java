package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A message with head, lead and text, links with their texts, and tags; global messages concern
 * the whole result rather than one journey. Built once through {@link Builder}.
 */
public class TalnolorMessage implements app.journey2.Message2, Serializable {

    private static final long serialVersionUID = 1L;

    public String iconName;
    public String head;
    public String lead;
    public String text;
    public String id;
    public String reference;
    public int priority;
    public int rank;
    public List<String> urls = new ArrayList<>();
    public List<String> urlTexts = new ArrayList<>();
    public boolean global;
    public int color;
    public Set<String> tags = new LinkedHashSet<>();

    @Override
    public TalnolorDataTypes.MessageStyleType getStyleType() {
        return null;
    }

    @Override
    public Set<String> getCategories() {
        return Collections.unmodifiableSet(tags);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * @return the lead, the short form of the text
     */
    @Override
    public String getSubject() {
        return lead;
    }

    /**
     * @return the text of link i
     */
    @Override
    public String getSubjectAt(int index) {
        return urlTexts.get(index);
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * @return link i
     */
    @Override
    public String getTextAt(int index) {
        return urls.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Messages of the whole result are shown apart from those of one journey.
     */
    @Override
    public boolean isVisible() {
        return !global;
    }

    @Override
    public boolean isDismissible() {
        return global;
    }

    /**
     * @return the number of links
     */
    @Override
    public int getPriority() {
        return urls.size();
    }

    @Override
    public int getSeverity() {
        return priority;
    }

    @Override
    public String getTitle() {
        return head;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    /**
     * @return the rank messages are sorted by, lowest first
     */
    @Override
    public int getDuration() {
        return rank;
    }

    /**
     * @return the first link, or null
     */
    @Override
    public String getLink() {
        return urls.isEmpty() ? null : urls.get(0);
    }

    @Override
    public String getReference() {
        return reference;
    }

    /**
     * A message is built with its content, so none of it was removed.
     */
    @Override
    public boolean hasIntentionallyRemovedContent() {
        return false;
    }

    /**
     * Fills a message; each setter may be used until {@link #build()} is called.
     */
    public static class Builder {

        public final TalnolorMessage message = new TalnolorMessage();
        public boolean built;

        private void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
        }

        public Builder setIconName(String iconName) {
            checkNotBuilt();
            message.iconName = iconName;
            return this;
        }

        public Builder setHead(String head) {
            checkNotBuilt();
            message.head = head;
            return this;
        }

        public Builder setLead(String lead) {
            checkNotBuilt();
            message.lead = lead;
            return this;
        }

        public Builder setText(String text) {
            checkNotBuilt();
            message.text = text;
            return this;
        }

        public Builder setId(String id) {
            checkNotBuilt();
            message.id = id;
            return this;
        }

        public Builder setReference(String reference) {
            checkNotBuilt();
            message.reference = reference;
            return this;
        }

        public Builder setPriority(int priority) {
            checkNotBuilt();
            message.priority = priority;
            return this;
        }

        public Builder setGlobal(boolean global) {
            checkNotBuilt();
            message.global = global;
            return this;
        }

        public Builder setColor(int color) {
            checkNotBuilt();
            message.color = color;
            return this;
        }

        public Builder addTag(String tag) {
            checkNotBuilt();
            message.tags.add(tag);
            return this;
        }

        public TalnolorMessage build() {
            checkNotBuilt();
            built = true;
            return message;
        }
    }
}
