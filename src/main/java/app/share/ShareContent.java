package app.share;

/**
 * Subject and text of something to share, as the server formatted them.
 */
public final class ShareContent {
    public final String title;
    public final String text;

    public ShareContent(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
