/*
 * An empty final class that declares no fields or methods.
 */
package app.journey3;

public final class EnumSwitchMaps {

}
