/*
 * Mutable PushChannel built on public fields. getOptions and getTypes return copies, so callers
 * cannot change the stored lists through them.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.List;

public class PushChannelImpl implements PushChannel {
	public final List<PushChannel.ChannelOption>	options;
	public final String												channelId;
	public String															name, summary;
	public boolean															enabled;
	public final int														priority;
	public List<PushChannel.ChannelType>				types;
	public String															description;

	/**
	 * Stores both lists as passed. setOptions later clears and refills the options list in place,
	 * so that list must be mutable and whoever passed it sees those changes.
	 */
	public PushChannelImpl(String channelId, String name, String summary, boolean enabled, int priority,
			List<PushChannel.ChannelType> type, String description, List<PushChannel.ChannelOption> options) {
		this.channelId = channelId;
		this.name = name;
		this.summary = summary;
		this.enabled = enabled;
		this.priority = priority;
		this.types = type;
		this.description = description;
		this.options = options;
	}

	@Override
	public List<PushChannel.ChannelOption> getOptions() {
		return new ArrayList<>(options);
	}

	@Override
	public String getId() {
		return channelId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public List<PushChannel.ChannelType> getTypes() {
		return new ArrayList<>(types);
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

	}

	@Override
	public void setTypes(List<ChannelType> types) {
		// Copies the input, unlike the constructor, which keeps the caller's list.
		this.types = new ArrayList<>(types);

	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;

	}

	@Override
	public void setOptions(List<ChannelOption> options) {
		// Edits in place because options is final, so the field keeps the same list object.
		this.options.clear();
		this.options.addAll(options);
	}

	@Override
	public String getDescription() {
		return description;
	}

}
