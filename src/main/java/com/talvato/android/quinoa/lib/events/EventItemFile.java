package com.talvato.android.quinoa.lib.events;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * Writes events to a file and exposes methods for rolling over to a new file, flushing
 * and closing the file.
 */
public class EventItemFile {

    /**
     * Pending characters allowed before a flush; a write that reaches this count triggers one.
     */
    public static final int NUM_CHARACTERS_BEFORE_FLUSH = 3584;
    /**
     * 3 MB in bytes max for events is the target limit
     */
    public static final int MAX_FILE_SIZE_IN_BYTES = 3 * 1024 * 1024;

    @Nullable
    private OutputStreamWriter writer;
    @Nullable
    private File file;

    private IManageEventItemFiles iManageEventItemFiles;

    private EventItemFileDirectory dataDirectory;
    private EventItemFileTypes eventFileType;

    private final int cutOffNumCharactersPerFile;
    private final int numCharactersBeforeFlush;
    private long numCharactersWritten;
    private long numCharactersSinceLastFlush;

    /**
     * Instantiate an EventItemFile
     *
     * @param eventFileType       event file type
     * @param maxNumCharacters    max number of characters
     * @param numCharactersBeforeFlush num characters before flush
     */
    public EventItemFile(EventItemFileDirectory dataDirectory, EventItemFileTypes eventFileType, IManageEventItemFiles iManageEventItemFiles,
                         int maxNumCharacters, int numCharactersBeforeFlush) {
        this.dataDirectory = dataDirectory;
        this.eventFileType = eventFileType;
        this.iManageEventItemFiles = iManageEventItemFiles;
        // Treats every character as two bytes; e.g. 3,145,728 bytes gives a cutoff of 1,572,864
        // characters.
        this.cutOffNumCharactersPerFile = maxNumCharacters / 2; // max bytes converted to max chars
        this.numCharactersBeforeFlush = numCharactersBeforeFlush;
    }

    /**
     * Load an existing file from the settings file store where the file name is kept under a known key. If there is no file or
     * the current file is not known then a new file is created with a new, distinct file name.
     */
    void loadExistingFileOrCreateNewFile() {

        file = iManageEventItemFiles.getCurrentFile();
        if (file != null) {
            createStreamWriter();
        } else {
            createNewFile(true);
        }
    }

    /**
     * Create a new file and optionally open the file for writing
     *
     * @param loadFileForWriting true if file should be loaded for writing
     */
    void createNewFile(boolean loadFileForWriting) {

        // A random UUID keeps the name distinct from earlier files in the directory.
        String fileName = generateFileName();

        // as the file is a new file, write the file name to the store
        iManageEventItemFiles.saveCurrentFileName(fileName);

        // The name is already saved to the store, so if creation below fails the store still
        // points at it.
        openOrCreateFile(fileName);

        if (loadFileForWriting) {
            createStreamWriter();
        } else {
            // The file is created empty and then closed, which clears it, so the next write
            // reloads it from the store.
            try {
                close();
            } catch (IOException e) {
                Log.e("EventItemFile", "Error closing file", e);
            }
        }
    }

    /**
     * Write the entry to the file
     *
     * @param entry data to write
     * @return true if the data was written to the file
     */
    boolean writeEntry(String entry) {

        try {
            // With no open writer nothing is written or counted, and false is returned.
            if (writer != null) {
                writer.write(entry);
                writer.write("\n");

                // write to file
                // need to flush file intermittently as service could be killed
                // and might not be able to flush the file correctly
                int length = entry.length();
                length += 1; // account for the new line character
                // Tests the count from before this entry. With 3,580 pending and a 9-character
                // entry (10 with the newline), 3,590 ≥ 3,584 flushes. The counter then resets to 0
                // and ends at 10, even though those 10 were flushed.
                if ((numCharactersSinceLastFlush + length) >= numCharactersBeforeFlush) {
                    flush();
                }
                numCharactersSinceLastFlush += length;
                // Counts characters, not bytes; the cutoff was halved from bytes to match.
                numCharactersWritten += length;
                return true;
            }
        } catch (IOException e) {
            // Clearing the file makes isFileLoaded false, so the next event reloads a file. The
            // failure still propagates as unchecked.
            file = null;
            throw new RuntimeException(e);
        }
        return false;
    }

    /**
     * Flush the contents of the file to disk
     *
     * @throws IOException
     */
    void flush() throws IOException {

        // Requires an open writer; writeEntry checks for one before calling.
        writer.flush(); // always make sure the file is flushed before uploading or closing
        numCharactersSinceLastFlush = 0;
    }

    /**
     * Close the file
     *
     * @throws IOException
     */
    void close() throws IOException {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
        // Cleared even when no writer was open, so isFileLoaded is false after every close.
        file = null;
    }

    /**
     * Determine if the file is loaded
     *
     * @return true if the file is loaded
     */
    boolean isFileLoaded() {
        return file != null;
    }

    /**
     * Whether or not the file can be rolled over to a new file
     *
     * @return true if the file can be rolled over to a new file (i.e. it doesn't exist
     * or has exceeded max size)
     */
    boolean fileCanBeClosed() {
        // Also true when no file is loaded, or when the saved file was deleted from disk.
        return file == null || !file.exists() // new file
                || numCharactersWritten >= cutOffNumCharactersPerFile; // existing file has reached the cutoff size
    }

    /**
     * Get the file for this instance
     *
     * @return the file
     */
    @Nullable
    public File getFile() {
        return file;
    }

    /**
     * Get the number of characters written to the current file
     *
     * @return the number of characters written to the current file
     */
    @VisibleForTesting
    long getNumCharactersWritten() {
        return numCharactersWritten;
    }

    /**
     * Get the number of characters written to the current file since the last flush
     *
     * @return the number of characters written to the current file since the last flush
     */
    @VisibleForTesting
    long getNumCharactersSinceLastFlush() {
        return numCharactersSinceLastFlush;
    }

    /**
     * Generate the file name for a new file
     *
     * @return the file name
     */
    @VisibleForTesting
    protected String generateFileName() {
        // Gives <directory>/<prefix>_<uuid>.<extension>.
        return dataDirectory.getPath() + File.separator + eventFileType.getPrefix() + "_"
                + UUID.randomUUID().toString() + "." + eventFileType.getExtension();
    }

    /**
     * Create an output stream writer for writing the events current file
     */
    private void createStreamWriter() {
        try {
            // Append mode, so a reloaded file keeps the events already in it.
            FileOutputStream os = new FileOutputStream(file, true);
            writer = new OutputStreamWriter(os);

            // Uses the same two-bytes-per-character estimate as the cutoff; e.g. 2,000 bytes on
            // disk count as 1,000 characters.
            long numCharactersInFile = file.length() / 2; // bytes converted to chars
            numCharactersWritten = numCharactersInFile;
            numCharactersSinceLastFlush = 0;
        } catch (IOException e) {
            file = null; // reading the file and length to be in sync
            throw new RuntimeException(e);
        }
    }

    /**
     * Open the file if it exists or create a new file
     *
     * @param fileName the name of the file to open or create
     */
    private void openOrCreateFile(String fileName) {
        try {
            file = new File(fileName);

            // A new name that already exists is treated as a failure rather than appended to.
            if (file.exists()) {
                throw new FileNotFoundException("Unable to open file " + fileName);
            } else {
                File directory = file.getParentFile();
                // A null parent means the name has no directory part. The result of mkdirs is
                // ignored, so a missing directory surfaces from createNewFile.
                if (directory != null) {
                    directory.mkdirs();
                } else {
                    throw new FileNotFoundException("Unable to create directories: " + file.getAbsolutePath());
                }

                // create the new file
                file.createNewFile();

                numCharactersWritten = 0;
                numCharactersSinceLastFlush = 0;
            }
        } catch (IOException e) {
            // Wrapped as unchecked, so callers of createNewFile see a RuntimeException.
            file = null; // reading the file and length to be in sync
            throw new RuntimeException(e);
        }
    }
}
