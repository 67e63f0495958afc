/*
 * Carries a link's text, icon name, content type and content, along with optional trip, tariff and
 * location data, and can travel between Android components as a Parcelable. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them. Strings and parcelables are written
 * directly, while the connection, the trip request and the location are turned into JSON or
 * serialized strings and rebuilt on read. The optional alternative link is kept only in memory.
 */
package de.talnolor.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.request.TripRequest;
import de.talnolor.tariff.TariffUtil;
import app.journey2.Connection;
import app.request.RequestParams;
import app.journey4.JourneySerializer;

public class ExternalLink implements Parcelable {

    private Connection connection;
    private String iconName;
    private Location location;
    private String text;
    private ContentType type;
    private String provider;
    private String content;
    private TariffUtil.TariffTicket tariffDefinition;
    private TripRequest requestParams;
    /**
     * Not written by writeToParcel, so a copy rebuilt from a parcel always has this field null.
     */
    private ExternalLink urlAppAlternativeExternalLink = null;
    private TariffUtil.TariffSection tariffInfoBox;

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances and typed arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<ExternalLink> CREATOR = new Parcelable.Creator<ExternalLink>() {
        public ExternalLink createFromParcel(final Parcel in) {
            return new ExternalLink(in);
        }

        public ExternalLink[] newArray(final int size) {
            return new ExternalLink[size];
        }

    };

    /**
     * Starts as a link without content: the text is empty, the type is WITHOUT_CONTENT and the
     * content is null.
     */
    public ExternalLink() {
        this.text = "";
        this.type = ContentType.WITHOUT_CONTENT;
        this.content = null;
    }

    public ExternalLink(final String text, final String iconName, final ContentType type, final String content) {
        this.text = text;
        this.iconName = iconName;
        this.type = type;
        this.content = content;
    }

    /**
     * The reads must mirror writeToParcel field by field; adding, dropping or reordering one read
     * shifts every later value.
     */
    public ExternalLink(final Parcel in) {
        text = in.readString();
        iconName = in.readString();
        // valueOf throws IllegalArgumentException on a name that no constant of ContentType has.
        type = ContentType.valueOf(in.readString());
        provider = in.readString();
        content = in.readString();
        tariffDefinition = in.readParcelable(TariffUtil.TariffTicket.class.getClassLoader());
        connection = JourneySerializer.parseJourney(in.readString());
        requestParams = RequestParams.deserialize(TripRequest.class, in.readString());
        location = JourneySerializer.getGson().fromJson(in.readString(), Location.class);
        tariffInfoBox = in.readParcelable(TariffUtil.TariffSection.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public String getContent() {
        return this.content;
    }

    public String getIconName() {
        return iconName;
    }

    public Location getLocation() {
        return this.location;
    }

    public String getProvider() {
        return this.provider;
    }

    public TripRequest getRequestParams() {
        return this.requestParams;
    }

    public TariffUtil.TariffTicket getTariffDefinition() {
        return this.tariffDefinition;
    }

    public TariffUtil.TariffSection getTariffInfoBox() {
        return this.tariffInfoBox;
    }

    public String getText() {
        return text;
    }

    public ContentType getType() {
        return type;
    }

    public ExternalLink getUrlAppAlternativeExternalLink() {
        return urlAppAlternativeExternalLink;
    }

    public void setConnection(final Connection connection, final TripRequest requestParams) {
        this.connection = connection;
        this.requestParams = requestParams;
    }

    /**
     * Sets the type and the content together so that the two always describe the same payload.
     */
    public void setContent(final ContentType type, final String content) {
        this.content = content;
        this.type = type;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    /**
     * Returns this so that a caller can chain the call directly after a constructor.
     */
    public ExternalLink setProvider(final String provider) {
        this.provider = provider;
        return this;
    }

    public void setTariffDefinition(final TariffUtil.TariffTicket tariffDefinition) {
        this.tariffDefinition = tariffDefinition;
    }

    public void setTariffInfoBox(final TariffUtil.TariffSection tariffSection) {
        this.tariffInfoBox = tariffSection;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setUrlAppAlternativeExternalLink(final ExternalLink urlAppAlternativeExternalLink) {
        this.urlAppAlternativeExternalLink = urlAppAlternativeExternalLink;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(text);
        dest.writeString(iconName);
        // type.name() throws NullPointerException if the four-argument constructor or setContent
        // stored a null type.
        dest.writeString(type.name());
        dest.writeString(provider);
        dest.writeString(content);
        dest.writeParcelable(tariffDefinition, flags);
        dest.writeString(JourneySerializer.toJson(connection));
        // A missing trip request is written as a null string rather than serialized.
        dest.writeString(requestParams != null ? requestParams.serialize() : null);
        dest.writeString(JourneySerializer.getGson().toJson(location));
        dest.writeParcelable(tariffInfoBox, flags);
    }
}
