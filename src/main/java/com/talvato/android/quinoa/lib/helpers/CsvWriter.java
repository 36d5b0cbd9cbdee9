package com.talvato.android.quinoa.lib.helpers;

import java.io.IOException;
import java.io.Writer;

/**
 * This is a simple comma separated list writer for a raw writer. It specifically has methods
 * for writing Strings, longs and floats which it then terminates by a comma symbol. It will
 * also remove the trailing comma and new line on each call to newLine() and on the
 * call to close(). This is to make it easier to work with programmatically knowing when the list
 * has finished an iteration.
 */
public class CsvWriter {

    public static final char DEFAULT_SEPARATOR = ',';
    public static final String DEFAULT_LINE_END = "\n";

    private Writer rawWriter;
    private StringBuilder stringBuilder;
    private char separator;
    private String lineSeparator;

    public CsvWriter(Writer rawWriter) {
        this.rawWriter = rawWriter;
        this.stringBuilder = new StringBuilder();
        this.separator = DEFAULT_SEPARATOR;
        this.lineSeparator = DEFAULT_LINE_END;
    }

    /**
     * Values are appended verbatim, each followed by a separator. The trailing separator is
     * stripped later by newLine() or close().
     */
    public void write(String stringValue) {
        stringBuilder.append(stringValue);
        stringBuilder.append(separator);
    }

    public void write(long longValue) {
        stringBuilder.append(longValue);
        stringBuilder.append(separator);
    }

    public void write(float sensorValue) {
        stringBuilder.append(sensorValue);
        stringBuilder.append(separator);
    }

    public void newLine() {
        // Order matters here. Example: "a,1," becomes "a,1\n". Calling newLine() again strips that
        // "\n" and re-adds it, so no blank lines appear.
        removeSeparator();
        removeNewLine();
        stringBuilder.append(lineSeparator);
    }

    public void close() throws IOException {
        // Close strips a trailing newline first, then a separator. Example: "a,1\nb," becomes
        // "a,1\nb".
        removeNewLine();
        removeSeparator();

        // Nothing reaches the raw writer until close, which also closes the raw writer.
        rawWriter.write(stringBuilder.toString());
        rawWriter.close();
    }

    private void removeSeparator() {
        String workingString = stringBuilder.toString();
        boolean removeSeparator = workingString.endsWith(String.valueOf(separator));
        removeLastCharacter(removeSeparator);
    }

    private void removeNewLine() {
        String workingString = stringBuilder.toString();
        boolean removeNewLine = workingString.endsWith(lineSeparator);
        removeLastCharacter(removeNewLine);
    }

    private void removeLastCharacter(boolean removeCondition) {
        if (removeCondition) {
            // Only one character is removed, which is enough because both the separator and
            // DEFAULT_LINE_END are one character long.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
    }
}
