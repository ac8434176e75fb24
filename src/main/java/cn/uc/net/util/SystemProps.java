/*
 * Reads integer and boolean JVM system properties, falling back to a caller's default when a value
 * is missing or unusable.
 */
package cn.uc.net.util;

public final class SystemProps {

    /**
     * Read an integer system property as a positive value. If the value is null, non-parseable or
     * less than 1, the default value parameter is returned
     *
     * @param name         property name
     * @param defaultValue default value in case the system property is invalid or unavailable
     * @return the system property as an integer greater than 0, or the default value otherwise
     */
    public static int readIntProperty(String name, int defaultValue) {
        // Integer.getInteger returns the default when the property is unset or not a decimal,
        // octal or hex integer.
        int intValue = Integer.getInteger(name, defaultValue);
        // Zero and negatives fall back, so "-5" gives the default; a default of 0 or less is still
        // returned as given.
        return (intValue > 0) ? intValue : defaultValue;
    }

    /**
     * Read a boolean system property. If the property is unset or empty, the default value
     * parameter is returned
     *
     * @param name         property name
     * @param defaultValue default value in case the system property is unset or empty
     * @return the parsed system property, or the default value otherwise
     */
    public static boolean readBooleanProperty(String name, boolean defaultValue) {
        try {
            // A null name throws NullPointerException and an empty name throws
            // IllegalArgumentException, and both end in the catch below.
            String value = System.getProperty(name);
            if (value != null && value.length() > 0) {
                // Only "true" in any case gives true; any other non-empty text, such as "yes",
                // gives false rather than the default.
                defaultValue = Boolean.parseBoolean(value);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // keep the default value
        }
        return defaultValue;
    }
}
