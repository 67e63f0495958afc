/*
 * Concrete message type with a builder. The fields are public and are read through the getters of
 * the journey message interface. MessageBuilder fills one instance field by field, and after build
 * every setter on that builder throws. equals compares the id, icon name, label, hint and text
 * against another message's getters, treating two nulls as equal, and hashCode draws on the same
 * fields.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Message2 implements app.journey2.Message2, Serializable {

    private static final long serialVersionUID = 8232916643029808582L;

    public String title;
    public String label;
    public String messageId;
    public String detail;
    public String hint;
    public String reference;
    public TalnolorDataTypes.MessageStyleType style;
    /**
     * Returned by getSeverity; it stays -1 until the builder's setPriority sets it.
     */
    public int priority = -1;
    public int rank;
    public boolean visible;
    public boolean dismissible;
    public List<String> extras;
    public List<String> arguments;

    public String iconName;
    public int color = 0;

    /**
     * Initialised here so addKeyword can add without a null check; getCategories returns this set
     * itself, not a copy.
     */
    public Set<String> keywords = new HashSet<String>();

    public Message2() {
    }

    @Override
    public String getText() {
        return this.detail;
    }

    @Override
    public int getSeverity() {
        return priority;
    }

    @Override
    public int getPriority() {
        // The result is derived from the number of arguments, and is 0 when that list is null.
        return this.arguments != null ? this.arguments.size() : 0;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public int getDuration() {
        return this.rank;
    }


    @Override
    public String getTextAt(int i) {
        // Throws if extras is null or i is out of range; no builder setter fills extras.
        return this.extras.get(i);
    }

    @Override
    public String getId() {
        return this.messageId;
    }

    @Override
    public String getSubject() {
        return this.hint;
    }

    @Override
    public String getSubjectAt(int i) {
        // Valid indexes run from 0 to getPriority() - 1, since getPriority returns the size of
        // this list; a null list throws.
        return this.arguments.get(i);
    }

    @Override
    public TalnolorDataTypes.MessageStyleType getStyleType() {
        return this.style;
    }

    @Override
    public Set<String> getCategories() {
        return this.keywords;
    }

    @Override
    public String getLink() {
        return this.label;
    }

    @Override
    public String getIconName() {
        return this.iconName;
    }

    @Override
    public String getReference() {
        return this.reference;
    }

    @Override
    public boolean hasIntentionallyRemovedContent() {
        return false;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public boolean isDismissible() {
        return this.dismissible;
    }

    @Override
    public boolean equals(Object o) {
        // Any Message2 implementation can match, not just this class, because the fields are
        // compared against the other object's getters.
        if (!(o instanceof app.journey2.Message2)) return false;
        app.journey2.Message2 other = (app.journey2.Message2) o;

        // Each pair of checks handles one field. A non-null value is compared with equals, and a
        // null value requires the other side to be null too. Once isEqual is false, every later
        // check is skipped. Title, priority, color, keywords and the remaining fields are not
        // compared.
        boolean isEqual = true;

        if (this.messageId != null) {
            isEqual = this.messageId.equals(other.getId());
        }

        if (isEqual && this.messageId == null) {
            isEqual = other.getId() == null;
        }

        if (isEqual && this.iconName != null) {
            isEqual = this.iconName.equals(other.getIconName());
        }

        if (isEqual && this.iconName == null) {
            isEqual = other.getIconName() == null;
        }

        if (isEqual && this.label != null) {
            isEqual = this.label.equals(other.getLink());
        }

        if (isEqual && this.label == null) {
            isEqual = other.getLink() == null;
        }


        if (isEqual && this.hint != null) {
            isEqual = this.hint.equals(other.getSubject());
        }

        if (isEqual && this.hint == null) {
            isEqual = other.getSubject() == null;
        }

        if (isEqual && this.detail == null) {
            isEqual = other.getText() == null;
        }

        if (isEqual && this.detail != null) {
            isEqual = this.detail.equals(other.getText());
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the first non-null of id, label and hint, else icon and text; each of these also
        // takes part in equals.
        if (this.messageId != null) return this.messageId.hashCode();
        if (this.label != null) return this.label.hashCode();
        if (this.hint != null) return this.hint.hashCode();
        return Objects.hash(this.iconName, this.detail);
    }

    /**
     * Collects values into a single Message2 created in the constructor. The built flag only
     * blocks further setters.
     */
    public static class MessageBuilder {

        public boolean built = false;
        public Message2 message;

        public MessageBuilder() {
            this.message = new Message2();
        }

        public MessageBuilder setIconName(String iconName) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.iconName = iconName;

            return this;
        }

        public MessageBuilder setTitle(String title) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.title = title;

            return this;
        }

        public MessageBuilder addKeyword(String keyword) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.keywords.add(keyword);

            return this;
        }

        public MessageBuilder setColor(int color) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            // colors without alpha channel become fully opaque
            if (color != 0 && (color & (255 << 24)) == 0) {
                // Example: 0x00FF8800 becomes 0xFFFF8800. A color of 0 stays 0, and a value whose
                // top byte is already set is left as it is.
                color |= (255 << 24);
            }

            this.message.color = color;

            return this;
        }

        /**
         * The argument named severity is stored in priority, which getSeverity returns.
         */
        public MessageBuilder setPriority(int severity) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.priority = severity;

            return this;
        }


        public MessageBuilder setLabel(String label) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.label = label;

            return this;
        }

        public MessageBuilder setMessageId(String id) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.messageId = id;

            return this;
        }

        public MessageBuilder setDismissible(boolean dismissible) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.dismissible = dismissible;

            return this;
        }

        public MessageBuilder setDetail(String text) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.detail = text;

            return this;
        }

        public MessageBuilder setHint(String text) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            this.message.hint = text;

            return this;
        }

        /**
         * Returns the message as the interface type. The builder keeps its reference, so calling
         * build again returns the same object.
         */
        public app.journey2.Message2 build() {
            built = true;
            return this.message;
        }
    }
}
