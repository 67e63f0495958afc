/*
 * Turns device contacts that have a postal address into location suggestions. The constructor
 * reads settings once: the location type to give results and whether to show contact photos. Each
 * search runs a ContactsSearchTask on the inherited timer thread. The task queries contacts by
 * display name, keeps those whose name matches the query word by word and that have an address,
 * and posts them to the provider's results unless it was cancelled.
 */
package app.suggest;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.config.BaseConfig;
import app.contacts2.ContactInfo;
import app.contacts2.ContactReader;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsSuggestionProvider extends SuggestionProvider
{

	public final ContactReader contacts;
	public final Drawable emojiMask;
	public final boolean withPhoto;
	/**
	 * 0 keeps the type the Location gives itself; the constructor sets 2 for the setting "ADDRESS"
	 * and 3 for "POI", and any other value, including the default "UNDEFINED", leaves 0.
	 */
	public int locationType = 0;

	public ContactsSuggestionProvider(Context context)
	{
		// 100 ms debounce and a minimum query length of 1; location changes are ignored, so only
		// typing starts a search.
		super(context, 100, 1, false, true);
		contacts = new ContactReader(context);
		emojiMask = context.getDrawable(R.drawable.haf_emoji_mask);
		String contactType = MainConfig.instance.settings.getString("LOCATION_SEARCH_CONTACT_TYPE", "UNDEFINED");
		switch (contactType)
		{
			case "ADDRESS":
				locationType = 2;
				break;
			case "POI":
				locationType = 3;
				break;
		}
		withPhoto = BaseConfig.instance.getBoolean("LOCATION_SEARCH_CONTACT_WITH_PHOTO", false);
	}

	@Override
	public SearchTask createTask()
	{
		return new ContactsSearchTask(this);
	}

	public class ContactsSearchTask extends SearchTask
	{

		public final ContactsSuggestionProvider provider;

		public ContactsSearchTask(ContactsSuggestionProvider provider)
		{
			this.provider = provider;
		}

		@Override
		public void doSearch(String query, GeoPoint location)
		{

			setLoading(true);

			ContactReader reader = provider.contacts;
			List<ContactInfo> found = new ArrayList<>();
			List<ContactInfo> contacts;
			// Contacts are only read when all permissions are granted
			if (!reader.helper.areAllPermissionsGranted())
			{
				// Without permissions the list stays empty, and the task still posts an empty
				// ResultList, replacing earlier suggestions.
				contacts = Collections.unmodifiableList(found);
			} else
			{
				Cursor cursor;
				if (query == null)
				{
					cursor = reader.queryContacts(null);
				} else
				{
					// Substring match on the display name, e.g. "ann" finds "Joanna"; a null query
					// reads all contacts.
					cursor = reader.queryContacts("display_name like ?", "%" + query + "%");
				}
				if (cursor != null)
				{
					for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
					{
						ContactInfo contact = reader.readContact(cursor, false, false);
						if (contact != null)
						{
							found.add(contact);
						}
					}
					cursor.close();
				}
				contacts = Collections.unmodifiableList(found);
			}

			ResultList results = new ResultList(provider.context);
			for (ContactInfo contact : contacts)
			{
				// Each query word must start some word of the name, so "Joanna" is dropped for
				// "ann" while "Ann Smith" stays.
				if (!matches(query.toLowerCase(), contact.name))
				{
					continue;
				}
				String address = provider.contacts.getPostalAddress(contact.id);
				if (address == null || address.isEmpty())
				{
					continue;
				}
				// Runs of line breaks become one separator, e.g. "Main St 1\r\nBerlin" gives "Main
				// St 1, Berlin".
				address = address.replaceAll("[\\n\\r]+", ", ");
				Location result = new Location(address);

				if (provider.locationType != 0)
				{
					result.setType(provider.locationType);
				}

				result.setRefine(true);

				Drawable icon;
				// The placeholder is used when photos are disabled, the mask could not be loaded,
				// or the contact has no photo.
				if (!withPhoto || emojiMask == null)
				{
					icon = provider.context.getDrawable(R.drawable.haf_emoji_placeholder);
				} else
				{
					Bitmap photo = provider.contacts.loadPhoto(contact.id);
					if (photo == null)
					{
						icon = provider.context.getDrawable(R.drawable.haf_emoji_placeholder);
					} else
					{
						Drawable drawable = new BitmapDrawable(Resources.getSystem(), GraphicUtils.maskWithDrawable(photo, emojiMask));
						icon = drawable;
					}
				}
				results.add(new SearchResult(contact.name, address, icon, result, SearchResult.ResultType.CONTACTS, -1));
				// With a non-empty query at most four contacts are listed.
				if (!query.isEmpty() && results.size() == 4)
				{
					break;
				}
			}
			setLoading(false);
			if (!cancelled)
			{
				provider.results.postValue(results);
			}
		}
	}
}
