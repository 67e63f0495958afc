/*
 * Holds a channel's display name and id; with no equals override, list lookups match by instance.
 */
package notification.push;

public class PushChannel {
    public String name;
    public String channelId;

    public PushChannel(String name, String notificationChannelId, String keywords, boolean vibrationSettings, String channelId){
        this.name = name;
        this.channelId = channelId;
    }
}
