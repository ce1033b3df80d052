package com.samsung.rcc.utils;

import com.samsung.rcc.logging.Log;

import java.lang.reflect.Field;

/**
 * Static helpers for null-tolerant equality and reflective dumps of public fields.
 */
public class ObjectHelper {

    private final static String LOG_TAG = ObjectHelper.class.getSimpleName();

    /**
     * Returns true if two objects are "equal" to each other, false otherwise. Concept of equality:
     * If two objects are equal, then they are considered equivalent for lookup purposes (e.g
     * obj1.equals(obj2)) Two objects are considered equal if:
     * <p>
     * 1. They're both null, or 2. Both are not null and "equals" one another
     *
     * @param obj1
     * @param obj2
     * @return true if the two objects are equal, false otherwise
     */
    public static boolean equals(Object obj1, Object obj2) {
        // The same reference, including both being null, is equal without calling equals.
        if (obj1 == obj2) {
            return true;
        }

        if ((obj1 == null) && (obj2 == null)) {
            return true;
        }

        // Exactly one null never equals the other, so obj1.equals is only reached with two
        // non-null values.
        if ((obj1 != null) && (obj2 != null)) {

            return obj1.equals(obj2);

        }

        return false;

    }

    /**
     * Returns a simpler String representation of the Object. The key difference is that
     * toSimpleString will not print out fully qualified class names, just the simple (no package
     * level information) name of the class.
     *
     * @param object
     * @return String representation of the object
     */
    public static String toSimpleString(Object object) {
        String simpleString = "null";

        if (object != null) {
            simpleString = toString(object, object.getClass().getSimpleName());
        }

        return simpleString;

    }

    /**
     * Nicely formats the provided object, including package level name.
     *
     * @param object
     * @return String representation of the object
     */
    public static String toString(Object object) {
        String string = "null";

        if (object != null) {
            string = toString(object, object.getClass().getName());
        }

        return string;
    }

    /**
     * Lists only public fields, inherited ones included, one per line as "  name: value" between
     * braces; private state never appears.
     */
    private static String toString(Object object, String className) {
        StringBuilder builder = new StringBuilder();
        String lineSeparator = System.getProperty("line.separator");

        // heading
        builder.append(className);
        builder.append(" Object");
        builder.append(" {");
        builder.append(lineSeparator);

        // public fields on object & superclasses, no methods
        for (Field field : object.getClass().getFields()) {
            builder.append("  ");
            try {
                builder.append(field.getName());
                builder.append(": ");

                // A field that cannot be read still gets its name and a line break, so the output
                // stays one line per field.
                builder.append(field.get(object));
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            builder.append(lineSeparator);
        }

        // end
        builder.append("}");
        return builder.toString();
    }

}
