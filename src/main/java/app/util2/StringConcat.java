/*
 * Joins a string with any object's string form; null gives "null".
 */
package app.util2;

public final class StringConcat {

    public static String concat(String arg1, Object arg2) {
        return arg1 + arg2;
    }

}
