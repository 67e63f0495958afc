/*
 * Maps option keys to options and derives key sets from them. optimize first removes disabled
 * options and only then clears constraints whose value is null or whose target key is absent, so
 * constraints pointing at just-removed options are cleared too. Both key sets are built once on
 * first request and cached, without being refreshed on later map changes.
 */
package de.talnolor.data.request.options.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map that is used to store request options, with the option key as a
 * string that can be used to address the option.
 */
public class RequestOptionMap extends HashMap<String, RequestOption> {

    private Set<String> constrainedOptions;

    private Set<String> defaultOptionsToPersist;

    private void removeDanglingConstraints() {
        for (RequestOption option : values()) {
            RequestOptionConstraint constraint = option.getConstraint();
            if (constraint != null && (constraint.getValue() == null || !this.containsKey(constraint.getOption())))
                option.setConstraint(null);
        }
    }

    private void removeDisabledOptions() {
        for (Iterator<Map.Entry<String, RequestOption>> it = entrySet().iterator(); it.hasNext(); ) {
            if (!it.next().getValue().isEnabled())
                it.remove();
        }
    }

    /**
     * Cached on first call and never rebuilt, so calling it before optimize keeps keys of options
     * that optimize later removes.
     */
    public Set<String> getConstrainedOptions() {
        if (constrainedOptions == null) {
            constrainedOptions = new HashSet<>();

            for (RequestOption option : this.values()) {
                if (option.getConstraint() != null)
                    constrainedOptions.add(option.getKey());
            }
        }

        return constrainedOptions;
    }

    /**
     * Includes only options flagged persist-default that also have a non-null default value.
     */
    public Set<String> getPersistDefaultOptions() {
        if (defaultOptionsToPersist == null) {
            defaultOptionsToPersist = new HashSet<>();

            for (RequestOption option : this.values()) {
                if (option.isPersistDefault() && option.getDefaultValue() != null)
                    defaultOptionsToPersist.add(option.getKey());
            }
        }

        return defaultOptionsToPersist;
    }

    public void optimize() {
        removeDisabledOptions();
        removeDanglingConstraints();
    }
}
