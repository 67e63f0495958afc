/*
 * Three event kinds share this base. The first is a finished update holding the loaded channels
 * with their items. The second is an idle singleton. The third is an error carrying a message, the
 * channel it concerns and an abort flag. The finished and error events define equals, hashCode and
 * toString from their fields, so events with equal contents compare equal and hash alike.
 */
package app.rss;

import app.core.ListFormatter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;
import app.text.TextBuilders;

public abstract class RssUpdateEvent {

    public static final class RssUpdateFinished extends RssUpdateEvent {
        public final List<ChannelWithItems> data;

        public RssUpdateFinished(List<ChannelWithItems> list) {
            super(null);
            this.data = list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Equality delegates to the list's equals, so lists of equal channels in the same
                // order match. A null list equals only another null list.
                return (obj instanceof RssUpdateFinished) && Intrinsics.areEqual(this.data, ((RssUpdateFinished) obj).data);
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<ChannelWithItems> list = this.data;
            // A null list hashes to 0, which stays consistent with areEqual treating two nulls as
            // equal.
            if (list != null) {
                return list.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return ListFormatter.finish(TextBuilders.from("RssUpdateFinished(data="), this.data, ")");
        }
    }

    public static final class RssUpdateIdle extends RssUpdateEvent {
        /**
         * Idle does not override equals, so only the same object counts as equal. Sharing INSTANCE
         * is what makes idle events comparable.
         */
        public static final RssUpdateIdle INSTANCE = new RssUpdateIdle();

        public RssUpdateIdle() {
            super(null);
        }
    }

    public static final class RssUpdateError extends RssUpdateEvent {
        public final String channelId;
        public final boolean abort;
        public final CharSequence message;

        public RssUpdateError(CharSequence message, String channelId, boolean abort) {
            super(null);
            this.message = message;
            this.channelId = channelId;
            this.abort = abort;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof RssUpdateError) {
                    RssUpdateError other = (RssUpdateError) obj;
                    // Messages are compared with equals on the CharSequence, so a String and a
                    // StringBuilder holding the same text are not equal.
                    if (Intrinsics.areEqual(this.message, other.message) && Intrinsics.areEqual(this.channelId, other.channelId) && this.abort == other.abort) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            CharSequence message = this.message;
            int channelIdHash = 0;
            // The hash is (hash(message) * 31 + hash(channelId)) * 31 + (abort ? 1 : 0), with null
            // fields counting as 0. For example, a null message, a null channel id and abort true
            // give 1.
            int hashCode = (message != null ? message.hashCode() : 0) * 31;
            String channelId = this.channelId;
            if (channelId != null) {
                channelIdHash = channelId.hashCode();
            }
            int result = (hashCode + channelIdHash) * 31;
            int abortHash = this.abort ? 1 : 0;
            return result + abortHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = TextBuilders.from("RssUpdateError(message=");
            builder.append(this.message);
            builder.append(", channelId=");
            builder.append(this.channelId);
            builder.append(", abort=");
            builder.append(this.abort);
            builder.append(")");
            return builder.toString();
        }
    }

    public RssUpdateEvent() {
    }

    /**
     * This constructor only delegates to the no-argument one, and every subclass calls it with
     * null.
     */
    public RssUpdateEvent(DefaultConstructorMarker marker) {
        this();
    }
}
