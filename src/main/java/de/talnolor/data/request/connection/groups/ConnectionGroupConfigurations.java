package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection groups of the result screen, the requests they are filled from and the
 * selection toggles that show them.
 */
public class ConnectionGroupConfigurations {

    private List<ConnectionGroupConfiguration> groups = new ArrayList<>();
    private List<RequestConfiguration> requests = new ArrayList<>();
    private List<SelectionGroupConfiguration> selections = new ArrayList<>();

    public List<ConnectionGroupConfiguration> getGroups() {
        return groups;
    }

    public List<RequestConfiguration> getRequests() {
        return requests;
    }

    public List<SelectionGroupConfiguration> getSelections() {
        return selections;
    }

    public void setGroups(List<ConnectionGroupConfiguration> groups) {
        this.groups = groups;
    }

    public void setRequests(List<RequestConfiguration> requests) {
        this.requests = requests;
    }

    public void setSelections(List<SelectionGroupConfiguration> selections) {
        this.selections = selections;
    }

    /**
     * Without configured selections, each group gets a selection of its own: group i gets bit i,
     * with the group's name, name id and icon.
     */
    public void setupDefaultSelectionGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        if (requests == null) {
            requests = new ArrayList<>();
        }
        if (selections != null && !selections.isEmpty()) {
            return;
        }
        selections = new ArrayList<>(groups.size());
        for (int i = 0; i < groups.size(); i++) {
            ConnectionGroupConfiguration group = groups.get(i);
            SelectionGroupConfiguration selection = new SelectionGroupConfiguration();
            selection.setBitIndex(i);
            selection.setName(group.getName());
            selection.setNameId(group.getNameId());
            selection.setIcon(group.getIcon());
            selections.add(selection);
            group.setSelectionMask(1 << i);
        }
    }
}
