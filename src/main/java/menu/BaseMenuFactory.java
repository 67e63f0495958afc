/*
 * Base for menu factories; it builds a NavigationMenuProvider by reflection from a class name.
 */
package menu;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.lang.reflect.Constructor;

public abstract class BaseMenuFactory {

    public final Context context;

    public BaseMenuFactory(Context context) {
        this.context = context;
    }

    public NavigationMenuProvider createNavigationMenuProvider() {
        // The cast requires the runtime object to be an XmlBasedMenuFactory; any other subclass
        // throws ClassCastException here.
        String providerClassName = ((XmlBasedMenuFactory) this).providerClassName;

        Object object;
        try {
            Class<?> menuProviderClass = Class.forName(providerClassName);
            Constructor<?> constructor = menuProviderClass.getDeclaredConstructor();
            // setAccessible allows a private no-argument constructor. Any reflection failure, such
            // as a missing class or constructor, is rethrown as a RuntimeException.
            constructor.setAccessible(true);
            object = constructor.newInstance();
        }
        catch (Exception ex) {
            throw new RuntimeException("Could not create NavigationMenuProvider!", ex);
        }

        return (NavigationMenuProvider) object;
    }
}
