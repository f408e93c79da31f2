package de.galvefen.mmtxtdatabase;

import java.util.ArrayList;

/**
 * Agency list entries built on SimpleItem, with a static list for lookups by name or id.
 */
public class Agency extends SimpleItem {
    // table data
    private static ArrayList<Agency> agencyList = new ArrayList<>();
    // others
    private static final String TAG = "Agency";

    Agency(int id, String name) {
        super(id, name);
    }

    Agency(String name, String code) {
        super(name, code);
    }

    Agency(SimpleItem item) {
        super(item.id, item.name);
    }

    static void add(Agency i) {
        agencyList.add(i);
    }

    /**
     * Finds the id of the first agency matching the given string.
     * @param s string to look for
     * @return id (0, if not found)
     */
    static int findId(final String s) {
        // Returns the first match in list order, so with duplicates the earlier entry wins; 0
        // doubles as "not found".
        for (final Agency i : agencyList) {
            if (i.matches(s, FILTER_NAME)) return i.id;
        }

        return 0;
    }

    /**
     * Finds the name of the first agency matching the given id.
     * @param n id to look for
     * @return name (empty string, if not found)
     */
    static String findName(final int n) {
        // Same first-match rule; an unknown id yields an empty name, not null.
        for (final Agency i : agencyList) {
            if (i.matches(n, FILTER_ID)) return i.name;
        }

        return "";
    }
}
