/*
 * Loads the messages_mapping XML resource into a map from group name to MessageGroup, where each
 * group holds MessageTags with a display style. getInstance builds one shared registry from the
 * first Context it is given, and later calls reuse it. Parsing walks pull-parser events with a
 * state number: 1 outside a container, 2 inside a container, 3 inside a tag, and 4 inside a format
 * element, whose text picks the tag's style. If parsing throws, the map is emptied and getGroup
 * then returns null for every name.
 */
package app.messages;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.common.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.messages.MessageGroup.MessageGroupBuilder;

public class MessageMappingRegistry
{
	public static MessageMappingRegistry instance;
	
	public Map<String, MessageGroup> groups = new HashMap<String, MessageGroup>();
	
	public MessageMappingRegistry(Context context)
	{
		try (var parser = context.getResources().getXml(R.xml.messages_mapping)) {
			parseMapping(parser);
		} catch (Exception e) {
			e.printStackTrace();
			groups.clear(); // in case of an error, the mapping can be invalid
		}
	}
	
	public static MessageMappingRegistry getInstance(Context context)
	{	
		if (instance == null) {
			instance = new MessageMappingRegistry(context);
		}
		return instance;
	}
	
	public final void parseMapping(XmlResourceParser parser) throws IOException, XmlPullParserException 
	{
		var eventType = parser.getEventType();
		
		var state = 1;
		MessageGroupBuilder groupBuilder = null;
		MessageTag tag = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			if (eventType == XmlPullParser.START_TAG) 
			{
				var tagName = parser.getName();
				// A container starts a group only at state 1, so a nested container is ignored. A
				// missing key attribute gives null, which the builder rejects with
				// IllegalArgumentException.
				if ("container".equals(tagName) && state == 1) 
				{
					var name = parser.getAttributeValue(null, "key");
					groupBuilder = new MessageGroupBuilder(name);
					state = 2;
				}
				if ("tag".equals(tagName) && state == 2) 
				{
					var name = parser.getAttributeValue(null, "key");
					tag = new MessageTag(name);
					state = 3;
				}
				if ("format".equals(tagName) && state == 3) 
				{
					state = 4;
				}
			} 
			if (eventType == XmlPullParser.END_TAG) 
			{
				var tagName = parser.getName();
				if ("container".equals(tagName)) 
				{
					// Stores the group under its name; a later container with the same key
					// replaces the earlier group in the map.
					if (groupBuilder.state == 1) 
					{
						groupBuilder.state = MessageGroupBuilder.BUILT;
						var group = groupBuilder.group;
						groups.put(group.name, group);
						
						groupBuilder = null;
						state = 1;
					}
					else if (groupBuilder.state == MessageGroupBuilder.BUILT) {
						throw new IllegalStateException("builder already built");
					}
					else {
						throw new IllegalStateException("builder has no name set");
					}
				}
				if ("tag".equals(tagName)) 
				{
					// The closed tag is appended to the current group in file order, which decides
					// which tag findMatchingTag returns first.
					groupBuilder.group.tags.add(tag);
					tag = null;
					state = 2;
				}
				if ("format".equals(tagName)) 
				{
					state = 3;
				}
			} 
			else if (eventType == XmlPullParser.TEXT && state == 4) 
			{
				var formatText = parser.getText();
				Objects.requireNonNull(formatText);
				// Format text must match exactly, whitespace included, so " title" or an unknown
				// word gives NONE. A tag with no format element keeps style 0.
				switch (formatText) 
				{
					case "title":
						tag.style = MessageTag.TITLE;
						break;
					case "short":
						tag.style = MessageTag.SHORT;
						break;
					case "attribute":
						tag.style = MessageTag.ATTRIBUTE;
						break;
					case "attribute_combined":
						tag.style = MessageTag.ATTRIBUTE_COMBINED;
						break;
					case "icon":
						tag.style = MessageTag.ICON;
						break;
					case "combined":
						tag.style = MessageTag.COMBINED;
						break;
					default:
						tag.style = MessageTag.NONE;
						break;
				}
			}
		
			eventType = parser.next();
		}
	}
	
	public MessageGroup getGroup(String name) {
		return this.groups.get(name);
	}
}
