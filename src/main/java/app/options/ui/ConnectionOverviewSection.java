/*
 * Reacts to request progress by rebuilding the messages list adapter from the current
 * ConnectionList. Each rebuild uses the "ConnectionOverviewGroupHeader" message group. When the
 * owning ViaExpandAdapter has an expand listener, the same connections are also handed to that
 * listener's screen.
 */
package app.options.ui;

import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestListener.RequestAction;

import app.journey2.Connection;
import app.journey2.ConnectionList;

import app.messages.MessageMappingRegistry;

import app.ui2.ViewListAdapter;

import app.connection.details.ScreenCallback;

import zalmelor.ZalmeLorHelper;

/**
 * Listener for a search request's progress. It shows the group header messages of the connections and informs
 * the adapter's listener about the updated connections.
 */
public class ConnectionOverviewSection extends EmptyRequestListener {

    public final ViaExpandAdapter listener;
    public final ZalmeLorHelper binding;

    public ConnectionOverviewSection(ViaExpandAdapter listener, ZalmeLorHelper binding) {
        this.listener = listener;
        this.binding = binding;
    }

    @Override
    public void onActionStarted(RequestAction action, ConnectionList connections) {
        // NOP starts leave the list unchanged.
        if (action != RequestAction.NOP) {
            updateAdapter(connections);
        }
    }

    @Override
    public void onResultReceived(Connection connection, ConnectionList connections) {
        updateAdapter(connections);
    }

    public final void updateAdapter(ConnectionList connections) {
        MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(listener.context);
        // A new adapter is built on every update rather than changing the old one, so the list
        // always shows exactly the connections passed in.
        ViewListAdapter adapter = new ViewListAdapter<>(listener.context, messageMappingRegistry.groups.get("ConnectionOverviewGroupHeader"), connections, false);
        binding.messagesList.setAdapter(adapter);

        // The local variable shadows the field. The cast requires the expand listener to be a
        // ScreenCallback; any other implementation throws ClassCastException.
        ViaExpandAdapter.ExpandListener listener = this.listener.listener3;
        if (listener != null) {
            ((ScreenCallback) listener).screen.updateConnections(connections);
        }
    }
}
