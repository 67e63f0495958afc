/*
 * Turns the journey model's tariff data for a connection into parcelable view models: a
 * TariffResult holding named fare sets of tickets, and, for sectioned offers, TariffCategory
 * entries whose TariffSection items each carry their own TariffResult. createTariffResult and
 * createCategories walk tariff groups, offers and ticket details, build each TariffTicket through
 * createTicket, and attach ExternalLink objects from TariffLinks; createExternalLink decides
 * whether a leg yields a link at all. The TariffTicket constructors that take a link register the
 * new ticket on that link as its tariff definition, so tickets and links point at each other. Each
 * nested class writes its fields to a Parcel in a fixed order, and its Parcel constructor must
 * read them back in exactly that order. Message2 lists, fare sets and product data cross the
 * Parcel as Gson JSON strings.
 */
package de.talnolor.tariff;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.config.AppConfig;

import app.maps.bridge.HciResultMapper;

import app.journey4.JourneySerializer;
import app.journey4.JsonFare;
import app.journey4.JsonTariff;
import app.journey4.JsonTariffProduct;
import app.journey4.TariffTicketJson;

import app.journey2.Connection;
import app.journey2.ItemGroup;
import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.Money;
import app.journey2.Offer;
import app.journey2.TariffJourneyDetails;
import app.journey2.Identifier;
import app.journey2.Ticket2;
import app.journey2.TicketDetails;
import app.journey2.TypedEntry;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ContentType;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;

import app.journey3.HciUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract, with only static methods and nested model types and no instance state of its own.
 */
public abstract class TariffUtil {

	
	/**
	 * Returns null unless the leg, its target stop and that stop's type are all non-null and
	 * TariffLinks accepts the type. Otherwise it builds the leg's first link, looks up the tariff
	 * product named by the link content, attaches a ticket and the connection, and returns the
	 * link.
	 */
	public static ExternalLink createExternalLink(Context context, Leg leg, TariffJourneyDetails tariff, Connection connection) {
		ExternalLink tariffLink = null;
		if (leg != null && leg.getTargetStop() != null && leg.getTargetStop().getType() != null 
				&& TariffLinks.isSupportedLinkType(leg.getTargetStop().getType())) {
			tariffLink = TariffLinks.buildFirstLink(context, leg, tariff);
			TariffProductData tariffProduct = tariff.findProduct(tariffLink.getContent());
			String reconstructionKey = null;
			// The reconstruction key is kept only for TARIFF_WITH_WEB links, and only when a
			// connection is given; every other link type gets a null key.
			if (tariffLink.getType().equals(ContentType.TARIFF_WITH_WEB) && connection != null) {
				reconstructionKey = connection.getReconstructionKey();
			}
			
			TariffTicket ticket = null;
			
			
			TypedEntry externalContent = leg.getTargetStop();
			// For TARIFF_XBOOK content, the ticket comes from the first offer of the first tariff
			// group rather than from the link. When there is no group or no offer, the ticket
			// stays null.
			if (externalContent != null && ContentType.TARIFF_XBOOK.equals(externalContent.getType())) {
				Collection<app.journey2.TariffCategory> categories = tariff.getTariffGroups();
				if (categories.iterator().hasNext()) {
					app.journey2.TariffCategory category = categories.iterator().next();
					Iterator<Offer> iterator = category.getOffers().iterator();
					if (iterator.hasNext()) {
						Offer offer = iterator.next();
						// The offer's own minimum count wins when it is zero or more. With an
						// offer count of -1 and a category count of 2, the ticket gets 2; with an
						// offer count of 1, it gets 1.
						Integer minCount = category.getMinCount();
						if (offer.getMinCount() >= 0) {
							minCount = offer.getMinCount();
						}
						// This ticket gets a fresh, empty ExternalLink, which its constructor
						// marks with the ticket. The leg's link is only tied to the ticket below.
						ticket = new TariffTicket(offer.getName(), offer.getDescription(), HciUtils.formatPrice(context,
								offer.getPrice()), offer.getDetails(), null, new ExternalLink(), null, null);
						ticket.fromConnectionSection = minCount;
					} else {
						ticket = null;
					}
				} else {
					ticket = null;
				}
			} else {
				// This constructor already registers the ticket on tariffLink; the call below sets
				// the same value again.
				ticket = new TariffTicket(tariffLink, tariffProduct, reconstructionKey);
			}
			// In the XBOOK case without offers, this stores a null tariff definition on the link.
			tariffLink.setTariffDefinition(ticket);
			tariffLink.setConnection(connection, null);
		}
		return tariffLink;
	}
	
	
	/**
	 * Builds one TariffCategory per offer section of the tariff, each holding one TariffSection
	 * per ticket item. Returns an empty list for a null tariff. When items exist, the connection
	 * must be non-null, because its section count, sections and tariff are read.
	 */
	public static List<TariffCategory> createCategories(Context context, TariffJourneyDetails tariff, Connection connection) {
		ArrayList<TariffCategory> categories = new ArrayList<>();
		if (tariff != null) {
			for (app.journey2.TariffSection tariffSection : tariff.getOffers()) {
				TariffCategory category = new TariffCategory();
				category.name = tariffSection.getCategory();
				ArrayList<Message2> messages = new ArrayList<>();
				// Messages are copied by index into a new list, so the category does not keep the
				// section's own message collection.
				for (int i = 0; i < tariffSection.getMessageCount(); i++) {
					messages.add(tariffSection.getMessage(i));
				}
				category.messages = messages;
				
				ArrayList<TariffSection> sections = new ArrayList<>();
				for (Ticket2 ticket : tariffSection.getItems()) {
					ArrayList<Message2> ticketMessages = new ArrayList<>();
					for (int i = 0; i < ticket.getMessageCount(); i++) {
						ticketMessages.add(ticket.getMessage(i));
					}
					// The ticket subtitle is passed in the details position of the TariffSection
					// constructor.
					TariffSection entry = new TariffSection(context, ticket.getTitle(), ticket.getDescription(),
							ticket.getSubtitle(), ticket.getPrice(), ticket.getIcon(), ticketMessages);
					// Both counts must lie in 0 to sectionCount minus 1. With 3 sections, maxCount
					// 0 and minCount 2, the start is the departure of section 0 and the end is the
					// arrival of section 2. A count of -1 or 3 leaves both locations null.
					boolean hasLocations = ticket.getMaxCount() > -1 && ticket.getMaxCount() < connection.getSectionCount() 
							&& ticket.getMinCount() > -1 && ticket.getMinCount() < connection.getSectionCount();
					if (hasLocations) {
						String start = connection.getSection(ticket.getMaxCount()).getDepartureStop()
								.getLocation().toString();
						String end = connection.getSection(ticket.getMinCount()).getArrivalStop().getLocation()
								.toString();
						entry.startLocation = start;
						entry.endLocation = end;
					}
					// This may be null when the ticket origin has no supported target stop type.
					entry.link = createExternalLink(context, ticket.getOrigin(), tariff, connection);
					entry.fareSets = ticket.getGroups();

					// the section's tariff result is built from the connection's tariff without a connection reference
					TariffJourneyDetails connectionTariff = connection.getTariff();
					// Rebuilds a fare-set list from the ticket's groups, using the same steps as
					// createTariffResult but without bookable filtering.
					ArrayList<TariffFareSet> fareSets = new ArrayList<>();
					for (app.journey2.TariffCategory fareSet : entry.fareSets) {
						ArrayList<TariffTicket> fareTickets = new ArrayList<>();
						for (Offer fare : fareSet.getOffers()) {
							// Same rule as in createTariffResult: the fare's minimum count
							// overrides the fare set's minimum count only when it is zero or more.
							Integer fromConSect = fareSet.getMinCount();
							if (fare.getMinCount() >= 0) {
								fromConSect = fare.getMinCount();
							}
							for (TicketDetails ticketDetails : fare.getSections()) {
								// With a null connection, createTicket leaves the reconstruction
								// key null and attaches no connection to the ticket link.
								TariffTicket tariffDetails = createTicket(context, connectionTariff, ticketDetails, null);
								tariffDetails.messages = fare.getItems();
								tariffDetails.fromConnectionSection = fromConSect;
								Leg fromLeg = fare.getFrom();
								if (fromLeg != null && fromLeg.getTargetStop() != null) {
									// The info link is tied back to the ticket but, unlike in
									// createTariffResult, gets no connection.
									tariffDetails.infoLink = TariffLinks.buildFirstLink(context, fromLeg, connectionTariff);
									tariffDetails.infoLink.setTariffDefinition(tariffDetails);
								}
								fareTickets.add(tariffDetails);
							}
						}
						String categoryName = fareSet.getName();
						String categoryDescription = fareSet.getDescription();
						// A fare set without any ticket details is dropped, so the result never
						// holds empty sets.
						if (!fareTickets.isEmpty()) {
							fareSets.add(new TariffFareSet(categoryName, categoryDescription, fareTickets,
									fareSet.getIconName(), fareSet.getItems()));
						}
					}
					// Only the primary link is filled, from the connection tariff's origin, and it
					// is built with a null journey detail.
					ExternalLink tariffLink = connectionTariff.getOrigin() != null
							? TariffLinks.buildFirstLink(context, connectionTariff.getOrigin(), null) : null;
					// All three flags are false here, so a section result never shows the
					// no-tariff note.
					entry.result = new TariffResult(fareSets, connectionTariff.getItems(), false, false, false,
							tariffLink, null, null, null);
					sections.add(entry);
				}
				category.sections = sections;
				categories.add(category);
			}
		}
		return categories;
	}


	/**
	 * Groups every offer's ticket details into fare sets, one per tariff group that has at least
	 * one kept ticket. It records whether bookable and non-bookable tickets were seen and adds up
	 * to four links from the tariff's origin, first leg, end leg and start. With hideUnbookable,
	 * non-bookable tickets are counted but left out of the sets.
	 */
	public static TariffResult createTariffResult(Context context, TariffJourneyDetails tariff, boolean hideUnbookable, Connection connection) {
		List<TariffFareSet> fareSets = new ArrayList<>();
		boolean hasFlaggedTickets = false;
		boolean hasUnflaggedTickets = false;
		boolean noTariff = true;
		if (tariff != null) {
			fareSets = new ArrayList<>();
			for (app.journey2.TariffCategory category : tariff.getTariffGroups()) {
				ArrayList<TariffTicket> fareTickets = new ArrayList<>();
				for (Offer fare : category.getOffers()) {

					// The fare's count wins when it is zero or more. Otherwise the category's
					// count is used, which may itself be null.
					Integer fromConSect = null;
					if (fare.getMinCount() >= 0) {
						fromConSect = fare.getMinCount();
					} else {
						fromConSect = category.getMinCount();
					}

					for (TicketDetails ticket : fare.getSections()) {
						// The flagged flag records bookable tickets and the unflagged flag records
						// non-bookable ones; both can be true in one result.
						if (ticket.isBookable()) {
							hasFlaggedTickets = true;
						} else {
							hasUnflaggedTickets |= true;
							// A hidden ticket still clears noTariff, so hiding every ticket does
							// not count as having no tariff.
							if (hideUnbookable) {
								noTariff = false;
								continue;
							}
						}
						TariffTicket tariffDetails = createTicket(context, tariff, ticket, connection);
						tariffDetails.messages = fare.getItems();
						tariffDetails.fromConnectionSection = fromConSect;
						Leg fromLeg = fare.getFrom();

						if(fromLeg != null && fromLeg.getTargetStop() != null) {
							// The info link carries the connection and points back at the ticket,
							// so opening it can reach the ticket data.
							ExternalLink tariffInfoLink = TariffLinks.buildFirstLink(context, fromLeg, tariff);
							tariffInfoLink.setConnection(connection, null);
							tariffDetails.infoLink = tariffInfoLink;
							tariffInfoLink.setTariffDefinition(tariffDetails);
						}

						// Any processed ticket clears noTariff. At this point the flag can stay
						// true only when the tariff is null or holds no ticket details at all.
						noTariff = false;

						fareTickets.add(tariffDetails);
					}
				}

				String categoryName = category.getName();
				String categoryDescription = category.getDescription();
				// A group whose tickets were all hidden or that had none produces no fare set.
				if (!fareTickets.isEmpty()) {
					fareSets.add(new TariffFareSet(categoryName, categoryDescription, fareTickets,
							category.getIconName(), category.getItems()));
				}
			}
		}
		ExternalLink providerLink = null;
		ExternalLink firstLegLink = null;
		ExternalLink lastLegLink = null;
		ExternalLink originLink = null;
		List<Message2> messages = new ArrayList<>();
		if (tariff != null) {
			// Each of these links is null when its leg is missing or has an unsupported target
			// stop type, as decided by createExternalLink.
			providerLink = createExternalLink(context, tariff.getOrigin(), tariff, connection);
			firstLegLink = createExternalLink(context, tariff.getFirstLeg(), tariff, connection);
			lastLegLink = createExternalLink(context, tariff.getEndLeg(), tariff, connection);
			originLink = createExternalLink(context, tariff.getStart(), tariff, connection);
			messages = tariff.getItems();
		}
		// The no-tariff note is shown only when no ticket details existed and the config flag
		// DETAILS_TARIFF_NOTE_NO_TARIFF is true; the flag defaults to false. For example, a null
		// tariff with the flag off gives false.
		if (noTariff && AppConfig.instance.getBoolean("DETAILS_TARIFF_NOTE_NO_TARIFF", false)) {
			noTariff = true;
		} else {
			noTariff = false;
		}
		return new TariffResult(fareSets, messages, hasFlaggedTickets, hasUnflaggedTickets, noTariff,
				providerLink, firstLegLink, lastLegLink, originLink);
	}
	
	/**
	 * Builds one ticket from a ticket detail. The tariff must be non-null because it is used for
	 * link building and product lookup.
	 */
	public static TariffTicket createTicket(Context context, TariffJourneyDetails tariff, TicketDetails ticket, Connection connection) {
		String details = ticket.getDetails();
		String reconstructionKey = null;
		if (connection != null) {
			reconstructionKey = connection.getReconstructionKey();
		}
		// The ticket id serves as the button text; when it is null, the haf_ticket_buy string
		// resource is used instead.
		String buyText = ticket.getId();
		if (buyText == null) {
			buyText = context.getString(R.string.haf_ticket_buy);
		}

		// The link is built from the ticket start. The connection is attached before the type
		// check, so even non-web links carry it.
		ExternalLink link = TariffLinks.buildFirstLink(context, ticket.getStart(), tariff);
		link.setConnection(connection, null);
		// Even with a connection, only TARIFF_WITH_WEB links keep the reconstruction key.
		if (!link.getType().equals(ContentType.TARIFF_WITH_WEB)) {
			reconstructionKey = null;
		}
		// The product is looked up by the link content and may be null.
		TariffProductData product = tariff.findProduct(link.getContent());
		TariffTicket tariffDetails = new TariffTicket(ticket.getName(), ticket.getDescription(), HciUtils.formatPrice(context,
				ticket.getPrice()), details, buyText, link, product, reconstructionKey);

		// When the detail has no attributes, the ticket keeps its empty HashMap rather than null.
		if (ticket.getAttributes() != null) {
			tariffDetails.attributes = ticket.getAttributes();
		}
		return tariffDetails;
	}
	
	
	/**
	 * A named group of TariffSection items with its own messages, acting as an ItemGroup whose
	 * children are the sections.
	 */
	public static class TariffCategory implements ItemGroup, Parcelable {
		public String		name;
		public List<TariffSection>	sections;

		public List<Message2> messages = new ArrayList<>();
		
		@Override
		public List<? extends MessageHolder> getChildren() {
			// Returns the sections list itself; it is null on an instance made with the
			// no-argument constructor until sections is set.
			return sections;
		}

		// Parcelable implementation
		
		@Override
		public int describeContents() {
			return 0;
		}

		public TariffCategory() {}

		/**
		 * Reads the name, then the sections list, then the messages as JSON strings, matching the
		 * order used in writeToParcel. Any entry that is not a String is skipped.
		 */
		public TariffCategory(Parcel source) {
			name = source.readString();
			sections = source.readArrayList(TariffSection.class.getClassLoader());
			messages = new ArrayList<>();
			for (Object object : source.readArrayList(String.class.getClassLoader())) {
				if (object instanceof String) {
					Message2 deserializedMessage = JourneySerializer.getGson()
							.fromJson((String) object, Message2.class);
					messages.add(deserializedMessage);
				}
			}
		}

		@Override
		public Message2 getMessage(int index) {
			return messages.get(index);
		}

		@Override
		public int getMessageCount() {
			return messages.size();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeList(sections);

			ArrayList<String> serializedMessages = new ArrayList<>();
			for (Message2 message : messages) {
				String serializedMessage = JourneySerializer.getGson().toJson(message, Message2.class);
				serializedMessages.add(serializedMessage);
			}
			dest.writeList(serializedMessages);
		}

		public static final Parcelable.Creator<TariffCategory> CREATOR = new Parcelable.Creator<TariffCategory>() {
			public TariffCategory createFromParcel(Parcel in) {
				return new TariffCategory(in);
			}

			public TariffCategory[] newArray(int size) {
				return new TariffCategory[size];
			}
		};
		
	}
	
	/**
	 * One ticket item of a category: its texts, price parts, optional start and end location,
	 * link, raw fare sets and the TariffResult built from them. Its only child is that result.
	 */
	public static class TariffSection implements ItemGroup, Parcelable {
		public String		title;
		public String		description;
		public String		startLocation;
		public String		endLocation;
		public String		details;
		/**
		 * Starts as an empty string so that a section made with the no-argument constructor has
		 * non-null price text.
		 */
		public String		priceText	= "";
		public String		pricePrefix;
		public String		priceSuffix;
		public String		iconName;
		public ExternalLink	link;
		/**
		 * These are the journey model's tariff categories. After a Parcel round trip, they are
		 * JsonTariff objects rebuilt from JSON.
		 */
		public Collection<app.journey2.TariffCategory> fareSets;
		public TariffResult result;

		/**
		 * Final but shared: the list passed to the constructor is stored, not copied.
		 */
		public final List<Message2> messages;
		

		public TariffSection() {
			messages = new ArrayList<>();
		}

		@Override
		public List<? extends MessageHolder> getChildren() {
			// Returns a new list holding the result when it is set, or an empty list when it is
			// not.
			ArrayList<TariffResult> results = new ArrayList<>();
			if (result != null) {
				results.add(result);
			}
			return results;
		}

		// Parcelable implementation
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		public TariffSection(Context context, String title, String description, String details,
				Money price, String iconName, List<Message2> messages) {
			this.title = title;
			this.description = description;
			this.details = details;
			priceText = HciUtils.formatPrice(context, price);
			// Label and formatted text become the prefix and suffix; both are null when no price
			// is given.
			pricePrefix = price != null ? price.getLabel() : null;
			priceSuffix = price != null ? price.getFormatted() : null;
			this.iconName = iconName;
			this.messages = messages;
		}
		
		/**
		 * Reads fields in writeToParcel order: nine strings, result, link, fare-set JSON strings,
		 * then message JSON strings.
		 */
		public TariffSection(Parcel source) {
			title = source.readString();
			description = source.readString();
			startLocation = source.readString();
			endLocation = source.readString();
			details = source.readString();
			priceText = source.readString();
			pricePrefix = source.readString();
			priceSuffix = source.readString();
			iconName = source.readString();
			result = source.readParcelable(TariffResult.class.getClassLoader());
			link = source.readParcelable(ExternalLink.class.getClassLoader());
			List<app.journey2.TariffCategory> fareSets = new ArrayList<>();
			List<String> temp = new ArrayList<>();
			source.readList(temp, String.class.getClassLoader());
			for (String json : temp) {
				// Each fare-set string is parsed back to a JsonObject and wrapped in a JsonTariff,
				// so it comes back with the keys written by fareSetToJson.
				JsonElement jsonTree = new HciResultMapper(7).parseString(json);
				JsonObject jsonObject = jsonTree.getAsJsonObject();
				fareSets.add(new JsonTariff(jsonObject));
			}
			this.fareSets = fareSets;

			messages = new ArrayList<>();
			for (Object messageObject : source.readArrayList(String.class.getClassLoader())) {
				if (messageObject instanceof String) {
					Message2 deserializedObject = JourneySerializer.getGson()
							.fromJson((String) messageObject, Message2.class);
					messages.add(deserializedObject);
				}
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(description);
			dest.writeString(startLocation);
			dest.writeString(endLocation);
			dest.writeString(details);
			dest.writeString(priceText);
			dest.writeString(pricePrefix);
			dest.writeString(priceSuffix);
			dest.writeString(iconName);
			dest.writeParcelable(result, flags);
			dest.writeParcelable(link, flags);

			List<String> temp = new ArrayList<>();
			for (app.journey2.TariffCategory fareSet : fareSets) {
				temp.add(fareSetToJson(fareSet).toString());
			}

			dest.writeList(temp);

			ArrayList<String> serializedMessages = new ArrayList<>();
			// A null messages list is written as an empty list, so the reader always gets a list.
			if (messages != null) {
				for (Message2 message : messages) {
					String serializedMessage = JourneySerializer.getGson().toJson(message, Message2.class);
					serializedMessages.add(serializedMessage);
				}
			}
			dest.writeList(serializedMessages);
		}

		/**
		 * Writes a fare set as JSON: messages, name, description, fares, iconName, and the minimum
		 * and maximum counts under fromConSect and toConSect. These are the keys the JsonTariff
		 * reader in the Parcel constructor receives.
		 */
		private static JsonObject fareSetToJson(app.journey2.TariffCategory fareSet) {
			JsonObject json = new JsonObject();
			Gson gson = JourneySerializer.getGson();
			JsonArray messagesJson = new JsonArray();
			json.add("messages", messagesJson);
			int messageCount = fareSet.getMessageCount();
			for (int i = 0; i < messageCount; i++) {
				messagesJson.add(gson.toJsonTree(fareSet.getMessage(i), Message2.class));
			}
			HciUtils.addString(json, "name", fareSet.getName());
			HciUtils.addString(json, "description", fareSet.getDescription());
			JsonArray faresJson = new JsonArray();
			json.add("fares", faresJson);
			for (Offer fare : fareSet.getOffers()) {
				faresJson.add(fareToJson(fare));
			}
			HciUtils.addString(json, "iconName", fareSet.getIconName());
			HciUtils.addInteger(json, "fromConSect", fareSet.getMinCount());
			HciUtils.addInteger(json, "toConSect", fareSet.getMaxCount());
			return json;
		}

		/**
		 * Builds a fare's JSON inside a JsonFare wrapper, using its Gson instance for messages and
		 * filter properties. Tickets are serialized through TariffTicketJson.
		 */
		private static JsonObject fareToJson(Offer fare) {
			JsonFare jsonFare = new JsonFare(new JsonObject());
			JsonArray messagesJson = new JsonArray();
			jsonFare.json.add("messages", messagesJson);
			int messageCount = fare.getMessageCount();
			for (int i = 0; i < messageCount; i++) {
				messagesJson.add(jsonFare.gson.toJsonTree(fare.getMessage(i), Message2.class));
			}
			HciUtils.addString(jsonFare.json, "name", fare.getName());
			HciUtils.addString(jsonFare.json, "description", fare.getDescription());
			HciUtils.addString(jsonFare.json, "details", fare.getDetails());
			JsonArray ticketsJson = new JsonArray();
			jsonFare.json.add("tickets", ticketsJson);
			for (TicketDetails ticket : fare.getSections()) {
				ticketsJson.add(new TariffTicketJson(ticket).json);
			}
			Money price = fare.getPrice();
			HciUtils.addElement(jsonFare.json, "price", price != null ? priceToJson(price) : null);
			// The fare's to leg goes under externalContent and its from leg under
			// infoExternalContent; each is null when the leg is missing.
			Leg externalContent = fare.getTo();
			HciUtils.addElement(jsonFare.json, "externalContent",
					externalContent != null ? externalContentToJson(externalContent) : null);
			Leg infoContent = fare.getFrom();
			HciUtils.addElement(jsonFare.json, "infoExternalContent",
					infoContent != null ? externalContentToJson(infoContent) : null);
			HciUtils.addElement(jsonFare.json, "filterProperties",
					jsonFare.gson.toJsonTree(fare.getAttributes(), JsonFare.filterPropertiesType));
			// The fare's availability flag is written under fromPrice.
			jsonFare.json.addProperty("fromPrice", fare.isAvailable());
			HciUtils.addInteger(jsonFare.json, "fromConSect", fare.getMinCount());
			HciUtils.addInteger(jsonFare.json, "toConSect", fare.getMaxCount());
			return jsonFare.json;
		}

		/**
		 * Fraction goes under amount, whole under upperBound, label under prefix and formatted
		 * text under suffix.
		 */
		private static JsonObject priceToJson(Money price) {
			JsonObject json = new JsonObject();
			json.addProperty("amount", price.getFraction());
			HciUtils.addString(json, "prefix", price.getLabel());
			HciUtils.addString(json, "suffix", price.getFormatted());
			HciUtils.addString(json, "currency", price.getCurrency());
			json.addProperty("upperBound", price.getWhole());
			return json;
		}

		/**
		 * Writes the target stop as content and every other stop as contentAlt. contentAlt is
		 * always present, possibly as an empty array.
		 */
		private static JsonObject externalContentToJson(Leg externalContent) {
			JsonObject json = new JsonObject();
			TypedEntry content = externalContent.getTargetStop();
			if (content != null) {
				json.add("content", contentToJson(content));
			}
			JsonArray alternativesJson = new JsonArray();
			Iterable<TypedEntry> alternativeContents = externalContent.getStops();
			if (alternativeContents != null) {
				for (TypedEntry alternative : alternativeContents) {
					alternativesJson.add(contentToJson(alternative));
				}
			}
			json.add("contentAlt", alternativesJson);
			HciUtils.addString(json, "text", externalContent.getTitle());
			HciUtils.addString(json, "textS", externalContent.getDirection());
			HciUtils.addString(json, "iconName", externalContent.getIconName());
			HciUtils.addString(json, "provider", externalContent.getLineName());
			HciUtils.addString(json, "providerName", externalContent.getNumber());
			return json;
		}

		/**
		 * The type is stored by enum name, or null when the entry has none, next to the entry
		 * label.
		 */
		private static JsonObject contentToJson(TypedEntry content) {
			JsonObject json = new JsonObject();
			ContentType type = content.getType();
			HciUtils.addString(json, "type", type != null ? type.name() : null);
			HciUtils.addString(json, "content", content.getLabel());
			return json;
		}

		public static final Creator<TariffSection> CREATOR = new Parcelable.Creator<TariffSection>() {
			public TariffSection createFromParcel(Parcel in) {
				return new TariffSection(in);
			}

			public TariffSection[] newArray(int size) {
				return new TariffSection[size];
			}
		};

		@Override
		public Message2 getMessage(int index) {
			return messages.get(index);
		}

		@Override
		public int getMessageCount() {
			return messages.size();
		}
	}

	/**
	 * A named set of tickets with an icon and messages; its children are the tickets.
	 */
	public static class TariffFareSet implements ItemGroup, Parcelable {
		public final String			name;
		public final String			description;
		public final List<TariffTicket>	tickets;
		public final String iconName;

		public final List<Message2> messages;

		public TariffFareSet (String name, String description, List<TariffTicket> tickets,
				String iconName, List<Message2> messages) {
			this.name = name;
			this.description = description;
			this.tickets = tickets;
			this.iconName = iconName;
			this.messages = messages;
		}

		@Override
		public List<? extends MessageHolder> getChildren() {
			return tickets;
		}

		// Parcelable implementation
		
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Reads name, description, tickets, icon name and message JSON strings, in the order
		 * writeToParcel uses.
		 */
		public TariffFareSet(Parcel source) {
			name = source.readString();
			description = source.readString();
			tickets = source.readArrayList(TariffTicket.class.getClassLoader());
			iconName = source.readString();
			messages = new ArrayList<>();
			for (Object messageObject : source.readArrayList(String.class.getClassLoader())) {
				if (messageObject instanceof String) {
					Message2 deserializedObject = JourneySerializer.getGson()
							.fromJson((String) messageObject, Message2.class);
					messages.add(deserializedObject);
				}
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(description);
			dest.writeList(tickets);
			dest.writeString(iconName);

			ArrayList<String> serializedMessages = new ArrayList<>();
			for (Message2 message : messages) {
				String serializedMessage = JourneySerializer.getGson().toJson(message, Message2.class);
				serializedMessages.add(serializedMessage);
			}
			dest.writeList(serializedMessages);
		}

		public static final Creator<TariffFareSet> CREATOR = new Parcelable.Creator<TariffFareSet>() {
			public TariffFareSet createFromParcel(Parcel in) {
				return new TariffFareSet(in);
			}

			public TariffFareSet[] newArray(int size) {
				return new TariffFareSet[size];
			}
		};

		@Override
		public Message2 getMessage(int index) {
			return messages.get(index);
		}

		@Override
		public int getMessageCount() {
			return messages.size();
		}
	}
	
	/**
	 * One purchasable fare: display texts, formatted price, buy text, link, optional product data
	 * and reconstruction key. Also holds a source section index, an info link, attribute lists and
	 * messages.
	 */
	public static class TariffTicket implements MessageHolder, Parcelable {
		public final String		name;
		public final String		description;
		public final String		details;
		public final String		price;
		public final String		buyText;
		public final ExternalLink	link;
		public final TariffProductData	productData;
		/**
		 * Minimum connection section the ticket applies from. It is null when neither the fare nor
		 * its category gives one.
		 */
		public Integer fromConnectionSection;
		/**
		 * Set only when the fare has an info leg with a target stop.
		 */
		public ExternalLink infoLink;

		/**
		 * Keys map to string lists. Writing casts each value to ArrayList, so values of any other
		 * List type fail at that point.
		 */
		public Map<String, List<String>> attributes = new HashMap<>();

		public List<Message2>	messages = new ArrayList<>();
		
		public final String reconstructionKey;

		/**
		 * Builds a ticket with no texts, only a link, product and key; used for plain external
		 * links.
		 */
		public TariffTicket(ExternalLink link, TariffProductData product, String reconstructionKey) {
			this(null, null, null, null, null, link, product, reconstructionKey);
		}
		
		public TariffTicket(String name, String description, String price, String details, String buyText,
				ExternalLink link, TariffProductData product, String reconstructionKey) {
			this.name = name;
			this.description = description;
			this.price = price;
			this.details = details;
			this.buyText = buyText;
			this.link = link;
			// The link must be non-null; the ticket registers itself on it as the tariff
			// definition.
			link.setTariffDefinition(this);
			this.productData = product;
			this.reconstructionKey = reconstructionKey;
		}

		@Override
		public Message2 getMessage(int index) {
			return messages.get(index);
		}

		@Override
		public int getMessageCount() {
			return messages.size();
		}

		/**
		 * Uses the same type check that createExternalLink applies to a leg's target stop.
		 */
		public boolean isLinkSupported() {
			return TariffLinks.isSupportedLinkType(link.getType());
		}

		// Parcelable implementation
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Reads fields in writeToParcel order: five strings, link, product JSON, reconstruction
		 * key, info link, attribute bundle, then message JSON strings.
		 */
		public TariffTicket(Parcel source) {
			name = source.readString();
			description = source.readString();
			details = source.readString();
			price = source.readString();
			buyText = source.readString();
			link = source.readParcelable(ExternalLink.class.getClassLoader());
			String productDataJson = source.readString();
			JsonTariffProduct productData = null;
			// An empty or null string means no product. Otherwise the JSON is rebuilt as a
			// JsonTariffProduct.
			if (productDataJson != null && !productDataJson.isEmpty()) {
				JsonElement productDataTree = new HciResultMapper(7).parseString(productDataJson);
				JsonObject productDataObject = productDataTree.getAsJsonObject();
				productData = new JsonTariffProduct(productDataObject);
			}
			this.productData = productData;
			reconstructionKey = source.readString();
			infoLink = source.readParcelable(ExternalLink.class.getClassLoader());

			// Each bundle key becomes an attribute entry with its string list.
			Bundle bundle = source.readBundle(List.class.getClassLoader());
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					attributes.put(key, bundle.getStringArrayList(key));
				}
			}

			messages = new ArrayList<>();
			for (Object messageObject : source.readArrayList(String.class.getClassLoader())) {
				if (messageObject instanceof String) {
					Message2 deserializedObject = JourneySerializer.getGson()
							.fromJson((String) messageObject, Message2.class);
					messages.add(deserializedObject);
				}
			}

		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(description);
			dest.writeString(details);
			dest.writeString(price);
			dest.writeString(buyText);
			// a link that points back to this ticket is not written
			ExternalLink serializedLink = link;
			if (serializedLink != null && serializedLink.getTariffDefinition() == this) {
				serializedLink = null;
			}
			dest.writeParcelable(serializedLink, flags);
			// A missing product is written as an empty string, which the reader treats as no
			// product.
			String productDataJson = "";
			if (productData != null) {
				productDataJson = productDataToJson(productData).toString();
			}
			dest.writeString(productDataJson);
			dest.writeString(reconstructionKey);
			dest.writeParcelable(infoLink, flags);

			Bundle bundle = new Bundle();
			for (Map.Entry<String, List<String>> entry : attributes.entrySet()) {
				// The bundle holds the attribute lists under their original keys.
				bundle.putStringArrayList(entry.getKey(), (ArrayList<String>) entry.getValue());
			}
			dest.writeBundle(bundle);

			ArrayList<String> serializedMessages = new ArrayList<>();
			for (Message2 message : messages) {
				String serializedMessage = JourneySerializer.getGson().toJson(message, Message2.class);
				serializedMessages.add(serializedMessage);
			}
			dest.writeList(serializedMessages);
		}

		/**
		 * Writes every product field as JSON; these are the keys the JsonTariffProduct reader in
		 * the Parcel constructor receives.
		 */
		private static JsonObject productDataToJson(TariffProductData productData) {
			JsonObject json = new JsonObject();
			TicketingLibraryType requiredLibrary = productData.requiredLibrary();
			HciUtils.addString(json, "requiredLibrary", requiredLibrary != null ? requiredLibrary.name() : null);
			json.addProperty("quantity", productData.getQuantity());
			HciUtils.addString(json, "productOwnerIdentifier", productData.getProductOwnerIdentifier());
			HciUtils.addString(json, "productIdentifier", productData.getProductIdentifier());
			Date validityBegin = productData.getValidityBegin();
			// The validity start is stored as epoch milliseconds. A null date becomes a JSON null
			// through Gson's addProperty.
			json.addProperty("validityBegin", validityBegin != null ? Long.valueOf(validityBegin.getTime()) : null);
			HciUtils.addString(json, "tariffLevelIdentifier", productData.getTariffLevelIdentifier());
			HciUtils.addString(json, "comfortLevelIdentifier", productData.getComfortLevelIdentifier());
			HciUtils.addString(json, "customerTypeIdentifier", productData.getCustomerTypeIdentifier());
			JsonArray zonesJson = new JsonArray();
			Iterable<String> tariffZoneIdentifiers = productData.getTariffZoneIdentifiers();
			if (tariffZoneIdentifiers != null) {
				for (String zoneIdentifier : tariffZoneIdentifiers) {
					zonesJson.add(new JsonPrimitive(zoneIdentifier));
				}
			}
			json.add("tariffZoneIdentifiers", zonesJson);
			// A missing start, via or destination location leaves its key out.
			HciUtils.addElement(json, "startLocation", locationToJson(productData.getStartLocation()));
			HciUtils.addElement(json, "viaLocation", locationToJson(productData.getViaLocation()));
			HciUtils.addElement(json, "destinationLocation", locationToJson(productData.getDestinationLocation()));
			json.addProperty("price", productData.getPrice());
			HciUtils.addString(json, "currency", productData.getCurrency());
			json.addProperty("flatFare", productData.isFlatFare());
			HciUtils.addString(json, "path", productData.getPath());
			HciUtils.addString(json, "reconstructionKey", productData.getReconstructionKey());
			return json;
		}

		/**
		 * Returns null for a missing location. Otherwise the location symbol is stored under
		 * region and the key under identifier.
		 */
		private static JsonObject locationToJson(Identifier location) {
			if (location == null) {
				return null;
			}
			JsonObject json = new JsonObject();
			json.addProperty("type", location.getType());
			HciUtils.addString(json, "identifier", location.getKey());
			HciUtils.addString(json, "name", location.getName());
			HciUtils.addString(json, "region", location.getSymbol());
			return json;
		}

		public static final Parcelable.Creator<TariffTicket> CREATOR = new Parcelable.Creator<TariffTicket>() {
			public TariffTicket createFromParcel(Parcel in) {
				return new TariffTicket(in);
			}

			public TariffTicket[] newArray(int size) {
				return new TariffTicket[size];
			}
		};
	}
	
	/**
	 * Top-level tariff view: fare sets, bookable and non-bookable flags, the no-tariff note flag,
	 * up to four links and messages. Its children are the fare sets.
	 */
	public static class TariffResult implements ItemGroup, Parcelable {
		public final List<TariffFareSet>	fareSets;
		public final boolean	hasFlaggedTickets;
		public final boolean	hasUnflaggedTickets;
		public final boolean	showNoTariffNote;
		public final ExternalLink primaryLink;
		public final ExternalLink secondaryLink;
		public final ExternalLink tertiaryLink;
		public final ExternalLink quaternaryLink;
		/**
		 * Not parcelled: it is read from MainConfig each time an instance is created, including
		 * when one is restored from a Parcel.
		 */
		public final MainConfig.TariffListMode listMode = MainConfig.instance.getDetailsTariffListMode();

		public final List<Message2> messages;

		public TariffResult(List<TariffFareSet> fareSets, List<Message2> messages,
				boolean hasFlaggedTickets, boolean hasUnflaggedTickets, boolean showNoTariffNote,
				ExternalLink primaryLink, ExternalLink secondaryLink,
				ExternalLink tertiaryLink, ExternalLink quaternaryLink) {
			this.fareSets = fareSets;
			this.hasFlaggedTickets = hasFlaggedTickets;
			this.hasUnflaggedTickets = hasUnflaggedTickets;
			this.showNoTariffNote = showNoTariffNote;
			this.primaryLink = primaryLink;
			this.secondaryLink = secondaryLink;
			this.tertiaryLink = tertiaryLink;
			this.quaternaryLink = quaternaryLink;

			this.messages = messages;
		}

		@Override
		public List<? extends MessageHolder> getChildren() {
			return fareSets;
		}

		//
		// Parcelable implementation
		//
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Reads fare sets, four flag bytes, four links and message JSON strings, matching the
		 * write order.
		 */
		public TariffResult(Parcel source) {
			fareSets = source.readArrayList(TariffFareSet.class.getClassLoader());
			hasFlaggedTickets = source.readByte() != 0;
			// skips the always-zero byte written by writeToParcel
			source.readByte();
			hasUnflaggedTickets = source.readByte() != 0;
			showNoTariffNote = source.readByte() != 0;
			primaryLink = source.readParcelable(ExternalLink.class.getClassLoader());
			secondaryLink = source.readParcelable(ExternalLink.class.getClassLoader());
			tertiaryLink = source.readParcelable(ExternalLink.class.getClassLoader());
			quaternaryLink = source.readParcelable(ExternalLink.class.getClassLoader());
			messages = new ArrayList<>();
			for (Object messageObject : source.readArrayList(String.class.getClassLoader())) {
				if (messageObject instanceof String) {
					Message2 deserializedObject = JourneySerializer.getGson()
							.fromJson((String) messageObject, Message2.class);
					messages.add(deserializedObject);
				}
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeList(fareSets);
			dest.writeByte((byte) (hasFlaggedTickets ? 1 : 0));
			// The reader skips this byte, so removing it here means removing that read as well, or
			// every later field shifts.
			dest.writeByte((byte) 0);
			dest.writeByte((byte) (hasUnflaggedTickets ? 1 : 0));
			dest.writeByte((byte) (showNoTariffNote ? 1 : 0));
			dest.writeParcelable(primaryLink, flags);
			dest.writeParcelable(secondaryLink, flags);
			dest.writeParcelable(tertiaryLink, flags);
			dest.writeParcelable(quaternaryLink, flags);

			ArrayList<String> serializedMessages = new ArrayList<>();
			for (Message2 message : messages) {
				String serializedMessage = JourneySerializer.getGson().toJson(message, Message2.class);
				serializedMessages.add(serializedMessage);
			}
			dest.writeList(serializedMessages);
		}

		public static final Creator<TariffResult> CREATOR = new Parcelable.Creator<TariffResult>() {
			public TariffResult createFromParcel(Parcel source) {
				return new TariffResult(source);
			}

			public TariffResult[] newArray(int size) {
				return new TariffResult[size];
			}
		};

		@Override
		public Message2 getMessage(int index) {
			return messages.get(index);
		}

		@Override
		public int getMessageCount() {
			return messages.size();
		}
	}
}
