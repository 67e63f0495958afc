/*
 * Holds a single mutable static flag, enabled, which starts out true.
 */
package app.support;

public class Defaults {
    public static boolean enabled = true;
}
