package de.galvefen.mmtxtdatabase;

import java.util.ArrayList;

public class Priority extends SimpleItem {

    private static final String TAG = "Priority";
    /**
     * The list is static and shared by the whole process. Lookups scan it in insertion order and
     * return the first hit.
     */
    private static ArrayList<Priority> priorityList = new ArrayList<>();

    Priority(int id, String name) { super(id, name); }

    Priority(String id, String name) { super(id, name); }

    Priority(SimpleItem item) { super(item.id, item.name); }

    static void add(Priority priority) { priorityList.add(priority); }

    /**
     * Returns the id of the first priority whose name contains the text, ignoring case, or -1 if
     * none does. An empty string matches the first entry.
     */
    static int findId(String priority) {

        for (Priority pe : priorityList) {
            if (pe.matches(priority, FILTER_NAME)) {
                return pe.id;
            }
        }
        return -1;
    }

    /**
     * Returns the name of the first priority whose id is at least the given value, or "" if none
     * is. For ids [1,2,3], the value 2 gives the name for 2.
     */
    static String findName(int priority) {

        for (Priority pe : priorityList) {
            if (pe.matches(priority, FILTER_ID)) {
                return pe.name;
            }
        }
        return "";
    }

    /**
     * Compare if the data of this (itself) and the parameter match
     * <p>
     * Checks if the supplied integer (the parameter) matches the data of this (the class variables).
     * A priority matches if its id is at least the supplied value.
     *
     * @param data MANDATORY: the data to compare this (itself) to in the form of an integer
     * @param filter MANDATORY: the filter to apply
     * @return true, if this (itself) matches the parameter, else false
     *</p>
     */

    @Override
    public boolean matches(int data, int filter) {

        if (filter == FILTER_NONE) { return true; }
        if (filter == FILTER_ID || filter == FILTER_ALL) {
            try {
                // Unlike SimpleItem, this is a threshold rather than equality: data 2 matches ids
                // 2, 3 and higher.
                if (id >= data) { return true; }
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return false;
    }

     /**
     * Compare if the data of this (itself) and the parameter match
     * <p>
     * Check if the supplied String (the parameter) matches the data of this (the class variables).
     * The data does not need to be an exact match: the id matches if it is at least the supplied
     * number, the name matches if it contains the supplied text ignoring case.
     *
     * @param data MANDATORY: the data to compare this (itself) to in the form of a String
     * @param filter MANDATORY: the filter to apply
     * @return true, if this (itself) matches the parameter, else false
     *</p>
     */

    @Override
    public boolean matches(String data, int filter) {

        // An empty data string matches under every filter.
        if (filter == FILTER_NONE || data.isEmpty()) { return true; }
        if (filter == FILTER_ID || filter == FILTER_ALL) {
            try {
                // A non-numeric string throws here and falls through to the name comparison, if
                // the filter allows one.
                if (id >= Integer.parseInt(data)) { return true; }
            } catch (NumberFormatException e) {
                // fall through, compare strings;
            }
        }
        if (filter == FILTER_NAME || filter == FILTER_ALL) {
            if (containsIgnoreCase(name, data)) { return true; }
        }
        return false;
    }
}
