package de.galvefen.mmtxtdatabase;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV one record at a time. Parsing state lives in a static flag, so only one record may be
 * parsed at any time across all threads.
 */
public class CsvParser {

    private static final String TAG = "CsvParser";

    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '"';

    /**
     * Set when a field ends with the newline that ends the record. The next parseField call then
     * returns null, which ends the record. It is reset at the start of each parseRecord call.
     */
    private static boolean endOfRecord = false;

    /**
     * Parses one CSV-encoded field from the given Reader.
     * Returns a String containing exactly one field, or null if the end of
     * the record (\n) has already been reached. Fields are separated by the
     * separator. Fields containing separators or line feeds must be enclosed
     * in quotes; quotes within a field are doubled. All occurrences of '\r'
     * are ignored.
     *
     * @param in the Reader to parse
     * @param separator the separator to use
     * @param quote the quote to use
     *
     * @return the field value, or null at the end of the record.
     *
     * @throws IOException if no Reader is passed or the end of input is reached
     */
    private static String parseField(
            final Reader in, final char separator, final char quote)
            throws IOException
    {
        char nextChar;
        int nextCharInt;

        boolean quoted;
        boolean contentStarted;
        boolean lastQuoteRead;

        StringBuilder field = new StringBuilder();

        if (in == null) {
            throw new IOException("No Input Reader passed");
        }

        if (endOfRecord) {
            return null;
        }

        quoted = false;
        contentStarted = false;
        lastQuoteRead = false;
        while (true) {
            nextCharInt = in.read();

            if (nextCharInt == -1) { // EOF occurred
                throw new IOException("End of Input");
            }
            else if (nextCharInt == 13) { // '\r'
                continue; // Ignore all occurrences of '\r'.
            }
            nextChar = (char) nextCharInt;

            if (quoted) {
                if (nextChar != quote) {
                    if (nextChar == separator) {
                        if (lastQuoteRead) {
                            return field.toString(); // End of current field
                        }
                        field.append(nextChar);
                        continue;
                    }
                    if (nextChar == '\n') {
                        if (lastQuoteRead) {
                            endOfRecord = true;
                            return field.toString(); // End of current field and current record
                        }
                        field.append(nextChar);
                        continue;
                    }
                    field.append(nextChar);
                    continue;
                }
                // A quote that directly follows a quote inside a quoted field is kept as one
                // literal quote. For example, the input "a""b" yields the text a"b.
                if (lastQuoteRead) { // Doubled quote
                    field.append(nextChar);
                    lastQuoteRead = false;
                    continue;
                }
            }
            else {
                if (nextChar != quote) {
                    if (nextChar == separator) {
                        return field.toString(); // End of current field
                    }
                    if (nextChar == '\n') {
                        endOfRecord = true;
                        return field.toString(); // End of current field and current record
                    }
                    field.append(nextChar);
                    contentStarted = true;
                    continue;
                }
                // A quote opens a quoted field only as the first character. A quote that appears
                // after plain content is handled as a possible doubled quote.
                if (!contentStarted) { // Leading quote
                    quoted = true;
                    contentStarted = true;
                    continue;
                }
                if (lastQuoteRead) { // Doubled quote
                    field.append(nextChar);
                    lastQuoteRead = false;
                    continue;
                }
            }
            // Marks that a quote was seen. Inside a quoted field, this lets a following separator
            // or newline close the field. Otherwise, a following quote counts as an escaped quote.
            lastQuoteRead = true;
        }
    }

    /**
     * Parses one CSV-encoded record from the given Reader. Returns a List
     * containing exactly one row of the CSV file. Fields are delimited by
     * a comma.
     *
     * @param in the Reader to parse
     *
     * @return the List, never null.
     *
     * @throws IOException in case of I/O errors
     */
    public static List<String> parseRecord(final Reader in)
            throws IOException
    {
        return parseRecord(in, DEFAULT_SEPARATOR, DEFAULT_QUOTE);
    }

    /**
     * Parses one CSV-encoded record from the given Reader. Returns a List
     * containing exactly one row of the CSV file. Fields are delimited by the
     * given separator.
     *
     * @param in the Reader to parse
     * @param separator the separator to use
     *
     * @return the List, never null.
     *
     * @throws IOException in case of I/O errors
     */
    public static List<String> parseRecord(
            final Reader in, final char separator)
            throws IOException
    {
        return parseRecord(in, separator, DEFAULT_QUOTE);
    }

    /**
     * Parses one CSV-encoded record from the given Reader. Returns a List
     * containing exactly one row of the CSV file. Fields are delimited by the
     * given separator.
     *
     * @param in the Reader to parse
     * @param separator the separator to use
     * @param quote the quote to use
     *
     * @return the List, never null.
     *
     * @throws IOException in case of I/O errors
     */
    public static List<String> parseRecord(
            final Reader in, final char separator, final char quote)
            throws IOException
    {
        String fieldValue = null;
        List<String> record = new ArrayList<String>();

        if (in == null) {
            throw new IOException("No Input Reader passed");
        }

        // Must be cleared here, otherwise the flag from the previous record would make the first
        // parseField call return null straight away.
        endOfRecord = false;

        // There is no end-of-file handling inside a record. A final line without '\n' throws
        // IOException instead of returning its fields.
        while (true) {
            fieldValue = parseField(in, separator, quote );
            if (fieldValue==null) break;
            record.add(fieldValue);
        }

        return record;
    }

}
