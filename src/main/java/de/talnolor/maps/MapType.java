package de.talnolor.maps;

import android.util.SparseArray;

/**
 * Map types
 */
public enum MapType
{
    /**
     * The int values are the keys for fromValue and the text of toString. They must stay unique,
     * because a duplicate would replace the earlier entry in the reverse map.
     */
    NORMAL(0),
    SATELLITE(1),
    EMPTY(2);

    /**
     * Type value constant
     */
    private final int value;

    /**
     * Reverse map to assign each constant value to its corresponding MapType
     */
    private static final SparseArray<MapType> constants = new SparseArray<>();

    /*
     * Static initializer fills the reverse map
     */
    static
    {
        // Runs once when the class loads, after all constants exist.
        for(MapType c: MapType.values())
            constants.put(c.value, c);
    }

    /**
     * Constructor
     * @param _value value constant
     */
    private MapType(int _value)
    {
        value = _value;
    }

    /**
     * Retrieve MapType for a certain value
     * @param _value constant value
     * @return matching MapType, or exception
     */
    public static MapType fromValue(int _value)
    {
        // A value with no constant, e.g. 3 or -1, throws IllegalArgumentException carrying that
        // value.
        MapType e = MapType.constants.get(_value);
        if (e == null)
            throw new IllegalArgumentException(String.valueOf(_value));
        return e;
    }

    /**
     * Get MapType value
     * @return value constant
     */
    public int value()
    {
        return value;
    }

    /**
     * Format value as String
     * @return String value
     */
    @Override
    public String toString()
    {
        // Gives the number, e.g. "1" for SATELLITE, not the constant name.
        return String.valueOf(value);
    }
}
