/*
 * A named list of message tags. findMatchingTag returns the first tag, in list order, whose key is
 * among a message's categories. MessageGroupBuilder creates a group with its name set.
 */
package app.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.journey2.Message2;

public class MessageGroup
{
	public String name;
	
	public List<MessageTag> tags = new ArrayList<MessageTag>();
	
	public MessageTag findMatchingTag(Message2 msg) 
	{
		// This local tags is the message's category set and shadows the field; this.tags is the
		// group's list.
		Set<String> tags = msg.getCategories();
		// A message with a null or empty category set matches nothing.
		if (tags == null || tags.isEmpty()) {
			return null;
		}
		
		for (var mt : this.tags) 
		{
			if (tags.contains(mt.key)) {
				return mt;
			}
		}
		return null;
	}
	
	public static class MessageGroupBuilder
	{
		static final int VALID = 1;
		static final int BUILT = -1;
		/**
		 * Starts at 0, the constructor sets it to VALID, and the registry sets it to BUILT once
		 * the group is stored.
		 */
		public int state = 0;
		public MessageGroup group;
		
		public MessageGroupBuilder(String groupName)
		{
			if (groupName == null) {
				throw new IllegalArgumentException("name must not be null");
			}
			this.group = new MessageGroup();
			group.name = groupName;
			state = VALID;
		}
	}
}
