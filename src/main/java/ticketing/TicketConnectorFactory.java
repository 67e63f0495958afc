package ticketing;

import app.config.AppConfig;

import eos.EosTicketingConnector;

/**
 * A factory that provides a ticket system connector.
 */
public class TicketConnectorFactory {

    /**
     * Creates the connector of the configured ticket system and returns it if it is an instance
     * of the supplied type, otherwise null.
     */
    public static <T> T createConnector(Class<T> cls) {
        T instance = null;

        // Type 3 loads the connector by class name through reflection. Any failure is printed and
        // leaves instance null.
        if (TicketConnectorFactory.isSystemSupported(3)) {
            try {
                instance = (T) Class.forName(
                        "de.talnolor.ticketing.tickeos.MobileShopConnector").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only configured system 4 creates a connector here, and it replaces any instance from the
        // step above.
        if (TicketConnectorFactory.isSystemSupported(2)) {
            try {
                if (AppConfig.instance.settings.getInt("TICKETING_SYSTEM", 0) == 4) {
                    instance = (T) new EosTicketingConnector();
                }
            } catch (Exception e) {
                // ignored
            }
        }

        // The generic casts above are unchecked and cannot fail, so the type is checked here. A
        // mismatch or null gives null.
        if (cls.isInstance(instance)) {
            return instance;
        }

        return null;
    }

    /**
     * Returns true if the given type of ticket system is used in this application.
     *
     * @param type ticket system type
     * @return true if ticket system is used in this application
     */
    public static boolean isSystemSupported(int type) {
        int ticketingSystem = AppConfig.instance.settings.getInt("TICKETING_SYSTEM", 0);
        // Configured systems 1 and 4 map to type 2, and 2 maps to type 3. Anything else, including
        // the default 0, maps to type 1.
        int ticketingSystemConstant = 1;

        // map the configured ticketing system to its ticket system type
        if (ticketingSystem == 1) {
            ticketingSystemConstant = 2;
        } else if (ticketingSystem == 2) {
            ticketingSystemConstant = 3;
        } else if (ticketingSystem == 4) {
            ticketingSystemConstant = 2;
        }
        return androidx.constraintlayout.motion.widget.EnumInts.areEqual(ticketingSystemConstant, type);
    }
}
