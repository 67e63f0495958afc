/*
 * Serializable copy of a Product. The constructor reads each getter of the source into public
 * fields, and the getters return those fields. When the source is itself a ProductInfo, its
 * message id list object is reused and a null list is rejected. Equality and hashing use only the
 * product class and the name, so any Product implementation can compare equal.
 */
package app.model;

import de.talnolor.data.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.OperatorInfo;

public class ProductInfo implements Product, Serializable
{
	private static final long serialVersionUID = 3457732098314354725L;

	public String name;
	public String id;
	public String shortName;
	public String lineId;
	public String lineNumber;
	public String journeyNumber;
	public String category;
	public int productClass;
	public LineInfo icon;
	public String adminCode;
	public OperatorInfo operator;
	public JourneyStatistics statistics;

	/**
	 * Starts as a new empty list. For a ProductInfo source it is replaced by that source's own
	 * list object, so an id added to one product also appears in the other.
	 */
	public List<String> messageIds = new ArrayList<String>();

    public ProductInfo(Product source) {
        this.name = source.getName();
        this.id = source.getId();
        this.shortName = source.getShortName();
        this.lineId = source.getLineId();
        this.lineNumber = source.getLineNumber();
        this.journeyNumber = source.getJourneyNumber();
        this.category = source.getCategory();
        this.productClass = source.getProductClass();
        this.icon = source.getIcon();
        this.adminCode = source.getAdminCode();
        this.operator = source.getOperator();
        this.statistics = source.getStatistics();
        if (source instanceof ProductInfo) {
            List<String> messageIds = ((ProductInfo) source).messageIds;
            if (messageIds != null) {
                this.messageIds = messageIds;
            } else {
                // Rejecting here keeps messageIds non-null, because the public field on the source
                // may have been set to null.
                throw new IllegalArgumentException("HIM Message ID list must not be null!");
            }
        }
    }

	@Override
	public Message2 getMessage(int arg0)
	{
		// No messages are returned: getMessage is always null and getMessageCount always 0,
		// whatever messageIds holds.
		return null;
	}

	@Override
	public int getMessageCount()
	{
		return 0;
	}

	@Override
	public String getAdminCode()
	{
		return this.adminCode;
	}

	@Override
	public String getCategory()
	{
		return this.category;
	}

	@Override
	public LineInfo getIcon()
	{
		return this.icon;
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public String getJourneyNumber()
	{
		return this.journeyNumber;
	}

	@Override
	public String getLineId()
	{
		return this.lineId;
	}

	@Override
	public String getLineNumber()
	{
		return this.lineNumber;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public OperatorInfo getOperator()
	{
		return this.operator;
	}

	@Override
	public int getProductClass()
	{
		return this.productClass;
	}

	@Override
	public String getShortName()
	{
		return this.shortName;
	}

	@Override
	public JourneyStatistics getStatistics()
	{
		return this.statistics;
	}

	@Override
    public boolean equals(Object other) {
        if (!(other instanceof Product)) {
            return false;
        } else {
            Product otherProduct = (Product) other;
            // Products with different classes never match; after that the name alone decides, and
            // two null names count as equal.
            if (this.productClass != otherProduct.getProductClass()) {
                return false;
            } else if (this.name == null) {
                if (otherProduct.getName() != null) {
                    return false;
                }
            } else if (!this.name.equals(otherProduct.getName())) {
                return false;
            }
        }
        return true;
    }

	@Override
    public int hashCode() {
        // Example: class 4 with a null name hashes to 68. A name adds its hash times 1109, which
        // wraps on overflow as int arithmetic does.
        int hashcode = 0 + this.productClass * 17;
        if (this.name != null)
        {
            hashcode += this.name.hashCode() * 1109;
        }
        return hashcode;
    }

	 @Override
	    public String toString() {
	        if (name != null)
	        {
	            return name;
	        } else
	        {
	            // Without a name, this falls back to Object's class-name-and-hash form.
	            return super.toString();
	        }
	    }

}
