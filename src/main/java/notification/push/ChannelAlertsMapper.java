/*
 * Decides whether the channel section shows. Config push flag 16 must be set, and then either
 * empty groups are allowed or the list has at least one entry.
 */
package notification.push;

import app.config.AppConfig;
import app.rss.ChannelWithItems;

import java.util.List;

public final class ChannelAlertsMapper<I, O> implements androidx.arch.core.util.Function<List<? extends ChannelWithItems>, Boolean> {
    public static final ChannelAlertsMapper INSTANCE = new ChannelAlertsMapper();

    @Override
    public final Boolean apply(List<? extends ChannelWithItems> input) {
        return AppConfig.instance.hasPushFlag(16) && (AppConfig.instance.isPushShowEmptyGroups() || !input.isEmpty());
    }
}
