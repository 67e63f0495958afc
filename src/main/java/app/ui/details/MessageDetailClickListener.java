/*
 * Opens a scrollable dialog with the full content of a tapped message item. The message and its
 * tag are read from view tags set on each list item. Combined messages get one lead view per
 * contained message, and other messages whose tag has style 4 get a single view rendered with a
 * style 5 tag. Any other item opens no dialog.
 */
package app.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import app.messages.MessageTag;
import app.model.CombinedMessage;
import app.journey2.Message2;
import app.ui.misc.MessageViewFactory;

import de.talnolor.common.R;
import de.talnolor.ui.view.CustomListView;

public class MessageDetailClickListener implements CustomListView.OnItemClickListener {

    public Context context;
    public MessageViewFactory viewFactory;

    public MessageDetailClickListener(Context context) {
        this.context = context;
        this.viewFactory = new MessageViewFactory(context, false);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Items without a tagged message are ignored; the casts expect the tags to hold a Message2
        // and a MessageTag.
        Message2 message = (Message2) view.getTag(R.id.tag_tagged_message);
        MessageTag tag = (MessageTag) view.getTag(R.id.tag_tagged_tag);

        if (message != null) {
            View detailsView = null;
            boolean combined = message instanceof CombinedMessage;
            if (combined || (tag != null && tag.style == 4)) {
                MessageViewFactory factory = viewFactory;
                if (combined) {
                    CombinedMessage combinedMessage = (CombinedMessage) message;
                    // The throwaway ScrollView only supplies layout parameters during inflation.
                    // The container is not attached to it and is later placed in the dialog's own
                    // ScrollView.
                    ViewGroup container = (ViewGroup) LayoutInflater.from(factory.context)
                            .inflate(R.layout.haf_view_expanded_combined, new ScrollView(factory.context), false);
                    detailsView = container;
                    // Iterates up to countMessages() while reading from the messages list, so the
                    // two must agree in size.
                    for (int i = 0; i < combinedMessage.countMessages(); i++) {
                        container.addView(factory.createLeadMessageView(combinedMessage.messages.get(i)));
                    }
                } else {
                    detailsView = factory.createView(message, new MessageTag("", 5));
                }
            }
            if (detailsView != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(detailsView);

                builder.setView(scrollView);
                builder.show();
            }
        }
    }

}
