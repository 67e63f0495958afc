/*
 * Stand-in for the RSS feed server that the app's app.rss.RssRepository reaches: the channel list
 * (config RSS_CHANNEL_LIST_URL, any path but a channel's) is an RSS document with one item per channel
 * (guid = channel id, title, description, link = the channel's feed on this server, subscribable
 * = true for a channel marked "subscribable", whose news alert a user can switch on), as
 * app.rss.RssFeedParser reads it; /rss/<channel id> is that channel's feed as RSS 2.0 (title, link,
 * description, items with guid, title, description, link and pubDate), as app.rss.RssChannelHandler
 * reads it. Channels and items come from stubs/data/rss-feeds.txt; item dates are counted back from
 * the time of the request. A channel marked "fails" and an unknown channel answer 503 / 404.
 * Not part of the app.
 *
 * Start: java -cp <classes> stubs.rss.RssFeedServer [port [data file]]
 * (default port 8083, data stubs/data/rss-feeds.txt).
 */
package stubs.rss;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.hci.StubHttpServer;

public final class RssFeedServer extends StubHttpServer {

    public static final int DEFAULT_PORT = 8083;
    public static final String DEFAULT_DATA = "stubs/data/rss-feeds.txt";

    static final String FEED_PATH = "/rss/";

    static final class Channel {
        String id;
        String title;
        String description;
        boolean fails;
        boolean subscribable;
        final List<String[]> items = new ArrayList<>();
    }

    private final Map<String, Channel> channels;

    public RssFeedServer(Map<String, Channel> channels) {
        this.channels = channels;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        RssFeedServer stub = new RssFeedServer(readFeeds(Paths.get(data)));
        stub.start(port);
        System.out.println("RSS feed stand-in listening on http://localhost:" + stub.getPort() + "/rss/channels (data " + data + ")");
    }

    /** Reads the data file: "channel id | title | description [| fails] [| subscribable]" lines, each followed by its "item guid | title | text | minutes before now" lines. */
    public static Map<String, Channel> readFeeds(Path file) throws IOException {
        Map<String, Channel> channels = new LinkedHashMap<>();
        Channel current = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\s*\\|\\s*");
            if (line.startsWith("channel ")) {
                current = new Channel();
                current.id = f[0];
                current.title = f[1];
                current.description = f.length > 2 ? f[2] : "";
                current.fails = f.length > 3 && f[3].equals("fails");
                current.subscribable = f.length > 3 && f[f.length - 1].equals("subscribable");
                channels.put(current.id, current);
            } else if (line.startsWith("item ") && current != null) {
                current.items.add(f);
            } else {
                throw new IOException("bad line in " + file + ": " + line);
            }
        }
        return channels;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + getPort());
        int status = 200;
        String answer;
        if (path.startsWith(FEED_PATH) && channels.containsKey(path.substring(FEED_PATH.length()))) {
            Channel channel = channels.get(path.substring(FEED_PATH.length()));
            if (channel.fails) {
                status = 503;
                answer = "feed " + channel.id + " unavailable";
            } else {
                answer = feed(channel, base);
            }
        } else if (path.startsWith(FEED_PATH + "channels")) {
            answer = channelList(base);
        } else {
            status = 404;
            answer = "no feed " + path;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        reply(exchange, status, status == 200 ? "application/rss+xml; charset=utf-8" : "text/plain; charset=utf-8", bytes);
    }

    /** The channel list: one item per channel, its link the channel's feed, marked subscribable where the data says so. */
    String channelList(String base) {
        StringBuilder rss = start("Channels", base + FEED_PATH + "channels", "News channels");
        for (Channel channel : channels.values()) {
            rss.append("<item><guid>").append(escape(channel.id)).append("</guid><title>").append(escape(channel.title))
                    .append("</title><description>").append(escape(channel.description)).append("</description><link>")
                    .append(base).append(FEED_PATH).append(escape(channel.id)).append("</link>")
                    .append(channel.subscribable ? "<subscribable>true</subscribable>" : "").append("</item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    /** A channel's feed; each item's date is its age in minutes before now. */
    String feed(Channel channel, String base) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        StringBuilder rss = start(channel.title, base + FEED_PATH + channel.id, channel.description);
        for (String[] item : channel.items) {
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(now.minusMinutes(Long.parseLong(item[3])));
            rss.append("<item><guid>").append(escape(item[0])).append("</guid><title>").append(escape(item[1]))
                    .append("</title><description>").append(escape(item[2])).append("</description><link>")
                    .append(base).append(FEED_PATH).append(escape(channel.id)).append('#').append(escape(item[0]))
                    .append("</link><pubDate>").append(date).append("</pubDate></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    private static StringBuilder start(String title, String link, String description) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(escape(title)).append("</title><link>").append(escape(link)).append("</link><description>")
                .append(escape(description)).append("</description>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
