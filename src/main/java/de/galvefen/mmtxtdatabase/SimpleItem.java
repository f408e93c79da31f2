package de.galvefen.mmtxtdatabase;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * <p>
 *
 * The base implementation of most of the methods in this class is to be applied to the
 * "simple" (in the sense of "containing only an id and a name") subclasses {@link Agency},
 * {@link Language}, and {@link Priority}.
 *
 * </p>
 */

public class SimpleItem {

    private static final String TAG = "SimpleItem";

    /**
     * Subclasses read these fields directly.
     */
    int    id;
    String name;

    /**
     * The filter values choose which field matches() checks. FILTER_ALL checks both id and name,
     * and any other value matches nothing.
     */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_ALL = 1;
    public static final int FILTER_ID = 2;
    public static final int FILTER_NAME = 3;

    SimpleItem (int id, String name) {
        this.id = id;
        this.name = name;
    }

    SimpleItem (String id, String name) {
        // A non-numeric id throws NumberFormatException. This constructor does not catch it.
        this.id = Integer.parseInt(id);
        this.name = name;
    }

    /**
     * Builds an Item from a CSV line
     *
     * @param csvLine MANDATORY: a Reader to read the CSV line from, should not be null
     * @return a {@link SimpleItem}, or null if the line could not be read
     */

    public static SimpleItem fromReader(Reader csvLine) {

        List<String> line;
        try {
            line = CsvParser.parseRecord(csvLine, ',', '\"');
        } catch (IOException e) {
            return null;
        }
        // The record needs at least two fields: id first, then name. A shorter record throws
        // instead of returning null.
        return new SimpleItem(line.get(0), line.get(1));
    }

    // checks whether "where" contains "what", ignoring case
    protected static boolean containsIgnoreCase(String where, String what) {

        // The empty string is contained in every string, including an empty one.
        final int length = what.length();
        if (length == 0) {
            return true;
        }
        // Compares the first character in both cases as a cheap pre-check before the full
        // case-insensitive regionMatches().
        final char firstLo = Character.toLowerCase(what.charAt(0));
        final char firstUp = Character.toUpperCase(what.charAt(0));
        // Tries each start position from the last possible one down to 0. For example, with
        // "Reuters" (7) and "ter" (3) it starts at 4. If "what" is longer than "where", the loop
        // never runs and the result is false.
        for (int i = where.length() - length; i >= 0; --i) {
            final char ch = where.charAt(i);
            if ((ch == firstLo || ch == firstUp)
                    && where.regionMatches(true, i, what, 0, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of an Item as a string
     *
     * @return the id of an Item as String
     */

    public String getIdString() {

        return Integer.toString(id);
    }

    /**
     * Compare if the data of this (itself) and the parameter match
     * <p>
     * Checks if the supplied integer (the parameter) equals the id of this (the class variables).
     * FILTER_NAME never matches.
     *
     * @param data MANDATORY: the data to compare this (itself) to in the form if an integer
     * @param filter MANDATORY: the filter to apply
     * @return true, if this (itself) matches the parameter, else false
     *</p>
     */

    public boolean matches(int data, int filter) {

        if (filter == FILTER_NONE) { return true; }
        if (filter == FILTER_ID || filter == FILTER_ALL) {
            try {
                // The id must equal the data exactly; Priority overrides this with a minimum.
                if (id == data) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return false;
    }

    /**
     * Compare if the data of this (itself) and the parameter match
     * <p>
     * Checks if the supplied String (the parameter) matches the data of this (the class variables).
     * The id must match exactly, the name only needs to contain the supplied text ignoring case.
     *
     * @param data MANDATORY: the data to compare this (itself) to in the form of a String
     * @param filter MANDATORY: the filter to apply
     * @return true, if this (itself) matches the parameter, else false
     *</p>
     */

    public boolean matches(String data, int filter) {

        // An empty data string matches under every filter.
        if (filter == FILTER_NONE || data.isEmpty()) { return true; }
        if (filter == FILTER_ID || filter == FILTER_ALL) {
            try {
                // A non-numeric string falls through to the name check. For FILTER_ID that means
                // no match.
                if (id == Integer.parseInt(data)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // fall through, compare to name
            }
        }
        if (filter == FILTER_NAME || filter == FILTER_ALL) {
            if (containsIgnoreCase(name, data)) {
                return true;
            }
        }
        return false;
    }
}
