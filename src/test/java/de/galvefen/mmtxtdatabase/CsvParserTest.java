/*
 * Plain JUnit tests of CsvParser.parseRecord, which reads one record from a Reader per call and
 * leaves the Reader at the start of the next record.
 */
package de.galvefen.mmtxtdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;

public class CsvParserTest {

    @Test
    public void quotedFieldsKeepSeparatorsNewlinesAndDoubledQuotes() throws IOException {
        // The input has a CRLF and an LF line end, a quoted comma, doubled quotes, a quoted
        // newline, and empty unquoted and quoted fields.
        Reader in = new StringReader("1,plain,\"a, b\",\"say \"\"hi\"\"\"\r\n"
                + "2,\"two\nlines\",,\"\"\n");

        assertEquals(Arrays.asList("1", "plain", "a, b", "say \"hi\""), CsvParser.parseRecord(in));
        assertEquals(Arrays.asList("2", "two\nlines", "", ""), CsvParser.parseRecord(in));
    }

    @Test
    public void endOfInputEndsTheRecordsAndDropsAnUnterminatedLine() throws IOException {
        // The second record lacks its newline, so parsing it throws an IOException instead of
        // returning a partial record.
        Reader in = new StringReader("1;x\n2;y");

        assertEquals(Arrays.asList("1", "x"), CsvParser.parseRecord(in, ';'));
        try {
            CsvParser.parseRecord(in, ';');
            fail("a line without its newline is not a record");
        } catch (IOException expected) {
            assertEquals("End of Input", expected.getMessage());
        }
        // Empty input gives null here, not an exception.
        assertEquals(null, Article.fromReader(new StringReader("")));
    }
}
