/*
 * Forwarding wrapper around another Message2: each interface method passes straight to the
 * delegate and returns its result unchanged, so the wrapper only adds a separate object. The
 * delegate is a public, mutable field and must be non-null before any call, since every method
 * dereferences it without a check. Equality and hashing come from the delegate too.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;

import java.util.Set;

import app.journey2.Message2;

public class MessageWrapper implements Message2 {
    public Message2 delegate;

    public MessageWrapper(Message2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getText()
    {
        return delegate.getText();
    }

    @Override
    public String getId()
    {
        return delegate.getId();
    }

    @Override
    public String getTitle()
    {
        return delegate.getTitle();
    }

    @Override
    public String getSubject()
    {
        return delegate.getSubject();
    }

    @Override
    public String getSubjectAt(int index)
    {
        return delegate.getSubjectAt(index);
    }

    @Override
    public String getLink()
    {
        return delegate.getLink();
    }

    @Override
    public boolean isVisible()
    {
        return delegate.isVisible();
    }

    @Override
    public int getSeverity()
    {
        return delegate.getSeverity();
    }

    @Override
    public TalnolorDataTypes.MessageStyleType getStyleType()
    {
        return delegate.getStyleType();
    }
    
    /**
     * The result is exactly delegate.equals(o), so a wrapper can equal its own raw delegate, while
     * the reverse comparison depends only on the delegate's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (delegate.equals(o)) {
        	if (o instanceof MessageWrapper) {
        	}
        	return true;
        } else {
        	return false;
        }
    }

    /**
     * Reuses the delegate's hash so that objects equal through the delegate also hash alike.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public Set<String> getCategories() {
        return delegate.getCategories();
    }

    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    @Override
    public int getPriority() {
        return delegate.getPriority();
    }

    @Override
    public String getTextAt(int maxLines)
    {
    	return delegate.getTextAt(maxLines);
    }

    @Override
    public boolean isDismissible() {
        return delegate.isDismissible();
    }

    @Override
    public int getColor() {
        return delegate.getColor();
    }

    @Override
    public String getIconName() {
        return delegate.getIconName();
    }

    @Override
    public String getReference() {
        return delegate.getReference();
    }

    @Override
    public boolean hasIntentionallyRemovedContent() {
        return delegate.hasIntentionallyRemovedContent();
    }
}
