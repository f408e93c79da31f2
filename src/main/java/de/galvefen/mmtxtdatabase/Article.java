/*
 * Holds one article record and lets a list search it and name its file. fromReader reads one CSV
 * record through CsvParser, with comma as separator and double quote as quote, and passes its
 * fields in order to the string constructor, which parses the id. matches tests a search string
 * against the id and all six text fields.
 */
package de.galvefen.mmtxtdatabase;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

public class Article {
    int id;
    String date;
    String agency;
    String priority;
    String language;
    String title;
    String text;

    // others
    private static final String TAG = "Article";

    Article(int id, String date, String agency, String priority, String language, String title, String text) {
        this.id = id;
        this.date = date;
        this.agency = agency;
        this.priority = priority;
        this.language = language;
        this.title = title;
        this.text = text;
    }

    Article(String id, String date, String agency, String priority, String language, String title, String text) {
        this.id = Integer.parseInt(id);
        this.date = date;
        this.agency = agency;
        this.priority = priority;
        this.language = language;
        this.title = title;
        this.text = text;
    }

    // case insensitive s.contains(subs)
    private static boolean containsIgnoreCase(final String s, final String subs) {
        // empty substring
        final int searchLen = subs.length();
        if (searchLen == 0) return true;

        // for each character in searched string
        // try to find matching first char of substring
        final char char1 = Character.toLowerCase(subs.charAt(0));
        final char char2 = Character.toUpperCase(subs.charAt(0));
        // Last start index at which subs still fits; if s is shorter than subs this is negative,
        // the loop is skipped and the result is false.
        final int end = s.length() - searchLen;
        for (int i = end; i >= 0; --i) {
            final char c = s.charAt(i);
            // A quick check of the first char against its lower and upper forms comes before the
            // full regionMatches; e.g. s "Berlin", subs "LIN": end is 3, s.charAt(3) is 'l', and
            // the region "lin" matches ignoring case.
            if (c == char1 || c == char2) {
                if (s.regionMatches(true, i, subs, 0, searchLen)) return true;
            }
        }

        return false;
    }

    public static
    Article fromReader(final Reader reader) {
        List<String> record;

        try {
            // The record needs at least seven fields, read as id, date, agency, priority,
            // language, title and text; extra fields are ignored, and a read error yields null.
            record = CsvParser.parseRecord(reader, ',','"');
        } catch(IOException e) {
            return null;
        }

        return new Article(
            record.get(0),
            record.get(1),
            record.get(2),
            record.get(3),
            record.get(4),
            record.get(5),
            record.get(6)
        );
    }

    public
    String getFileName() {
        // The 1-based id maps to a 0-based six-digit hex number: id 1 gives tx000000.txt, and id
        // 256 gives tx0000ff.txt.
        return (id > 0)
                ? String.format("tx%06x.txt", id - 1)
                : "<invalid number>";
    }

    public
    String getIdString() {
        return Integer.toString(id);
    }

    public
    boolean matches(final String s) {
        // empty search
        if (s.isEmpty()) return true;

        // id
        try {
            // Only a search that parses as an integer can match the id; other input falls through
            // to agency, priority and language, which need an exact, case-sensitive match.
            if (id == Integer.parseInt(s)) return true;
        } catch (NumberFormatException ignored) {}

        // agency, priority, language
        if (s.equals(agency)) return true;
        if (s.equals(priority)) return true;
        if (s.equals(language)) return true;

        // date, title, text
        if (containsIgnoreCase(date, s)) return true;
        if (containsIgnoreCase(title, s)) return true;
        if (containsIgnoreCase(text, s)) return true;

        return false;
    }
}
