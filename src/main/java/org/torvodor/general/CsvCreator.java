/*
 * Exports the speed-test history as CSV: exportFromHistory fetches the stored tests,
 * createCsvTextFromSpeedTestList builds a header row plus one line per test, and the text is
 * written to a temporary file and offered through a share chooser. Each row is formatted by
 * createCsvFileLine, which turns nulls into empty fields, prints numbers with English formatting
 * so decimals use a dot, and passes text columns through csvField for quoting. The file is exposed
 * via a FileProvider content URI with read permission granted to the receiving app.
 */
package org.torvodor.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedtest.SpeedTestHistory;

public class CsvCreator {
    // Creates a file and exports the speedtest history

    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();

    public void exportFromHistory(Context context){
        // Gets all elements in the history and creates a csv file to be sent via email
        String csvText = createCsvTextFromSpeedTestList(speedTestHistoryMethod.getSpeedTestHistory(context,null,null,null,null,null, null));
        Date date = new Date();
        // The yyyy-MM-dd pattern puts the date into the file name in a form that sorts by day.
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String fileDate = fileDateFormat.format(date);
        try{
            FileOutputStream outputStream = null;
            // Using the cache dir to have temporary files
            File outputFile = context.getExternalCacheDir();
            // createTempFile inserts a generated number between prefix and suffix, so several
            // exports on the same day get distinct names instead of overwriting each other; if
            // getExternalCacheDir returns null, the default temporary directory is used.
            outputFile = File.createTempFile("TorvoDorExport_" + fileDate, ".csv", outputFile);
            outputStream = new FileOutputStream(outputFile);
            // No charset is given, so the platform default encoding is used, which on Android is
            // UTF-8.
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            writer.write(csvText);
            writer.flush();
            // Closing the writer also closes the underlying FileOutputStream.
            writer.close();

            // Set mail intent
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The authority must match a provider declared as the package name plus .provider;
            // getUriForFile throws IllegalArgumentException when no matching provider or path is
            // configured, and only IOException is caught below, so that would propagate to the
            // caller.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
            // Grants the app chosen by the user read access to this content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The chooser lists every app that accepts a text/plain stream, not only mail apps.
            context.startActivity(Intent.createChooser(sendIntent, "Send email..."));
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null list; an empty list yields just the header line.
     */
    public String createCsvTextFromSpeedTestList(List<SpeedTest> speedTestList){
        if (speedTestList == null){
            return null;
        }
        Log.d("Export History",  speedTestList + "");
        String createdCsv = "";
        // Create first line with description
        String csvDescriptionLine = "";
        // Sixteen column titles; their order must match the sixteen %s slots in createCsvFileLine.
        csvDescriptionLine = csvDescriptionLine +
                "TestType" +
                "," + "Date" +
                "," + "Time" +
                "," + "Ping [ms]" +
                "," + "Download [Mbps]" +
                "," + "Upload [Mbps]" +
                "," + "SSID" +
                "," + "Internal IP" +
                "," + "External IP" +
                "," + "ConnectionType" +
                "," + "ConnectionSub" +
                "," + "Latitude" +
                "," + "Longitude" +
                "," + "SignalStrength" +
                "," + "AP_MAC" +
                "," + "Comment";

        createdCsv = createdCsv + csvDescriptionLine;
        for (SpeedTest speedTest : speedTestList){
            // Use the access methods to get the data from the speedTest object
            String csvTextLine = createCsvFileLine(
                    speedTest.getTestType(),
                    speedTest.getTestDate(),
                    speedTest.getPing(),
                    speedTest.getDownload(),
                    speedTest.getUpload(),
                    speedTest.getSSID(),
                    speedTest.getInternalIp(),
                    speedTest.getIp(),
                    speedTest.getConnectionType(),
                    speedTest.getConnectionSub(),
                    speedTest.getLatitude(),
                    speedTest.getLongitude(),
                    speedTest.getSignalStrength(),
                    speedTest.getBSSID(),
                    speedTest.getComment()
            );
            // Each row is prefixed with a newline, so the text never ends with one.
            createdCsv = createdCsv + "\n" + csvTextLine;
        }
        return createdCsv;
    }

    // Setting up the text for a single line in CSV
    private String createCsvFileLine(String testType, Date testDate, Float ping, Float download, Float upload, String SSID, String internalIP, String ip, String connectionType, String connectionSub, Double latitude, Double longitude, Integer signalStrength, String bssid, String comment) {

        if (testType == null) {
            testType = "";
        }
        String testDateText = "";
        String testTimeText = "";
        if (testDate != null){
            // Date and time go into two separate columns using the device time zone, the time on a
            // 24-hour clock.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            testDateText = dateFormat.format(testDate);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            testTimeText = timeFormat.format(testDate);
        }

        // ping - format to have no decimals
        String pingText = "";
        if (ping != null){
            // %.0f rounds half up, so a ping of 23.5 prints as 24.
            pingText = String.format(Locale.ENGLISH, "%.0f",ping);
        }

        // download - format to have two decimals
        String downloadText = "";
        if (download != null){
            // Two decimals with a dot regardless of device locale, e.g. 93.456 becomes 93.46, so a
            // decimal comma never splits a column.
            downloadText = String.format(Locale.ENGLISH, "%.2f",download);
        }

        // upload - format to have two decimals
        String uploadText = "";
        if (upload != null){
            uploadText = String.format(Locale.ENGLISH, "%.2f",upload);
        }

        if (SSID == null) {
            SSID = "";
        }
        if (internalIP == null) {
            internalIP = "";
        }
        if (ip == null) {
            ip = "";
        }
        if (connectionType == null) {
            connectionType = "";
        }
        if (connectionSub == null) {
            connectionSub = "";
        }

        // latitude - format with 6 decimals
        String latitudeText = "";
        if (latitude != null){
            // %f always prints six decimals, e.g. 48.1 becomes 48.100000.
            latitudeText = String.format(Locale.ENGLISH, "%f",latitude);
        }

        // longitude - format with 6 decimals
        String longitudeText = "";
        if (longitude != null){
            longitudeText = String.format(Locale.ENGLISH, "%f",longitude);
        }
        // signalstrength - format without decimals
        String signalStrengthText = "";
        if (signalStrength != null){
            // The integer is printed unchanged, e.g. -67 stays -67.
            signalStrengthText = String.format(Locale.ENGLISH, "%d",signalStrength);
        }

        if (bssid == null){ bssid = ""; }
        // comment (user entered text)
        String commentText = "";
        // Text fields that contain a comma, quote or line break are quoted by csvField so that
        // the columns of that row stay in place.
        if (comment != null) {
            commentText = comment;
        }

        // Only text columns go through csvField; the number and date columns built above cannot
        // contain a comma or line break.
        String csvLineTextToReturn = String.format(Locale.ENGLISH,
                "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                csvField(testType),
                testDateText,
                testTimeText,
                pingText,
                downloadText,
                uploadText,
                csvField(SSID),
                csvField(internalIP),
                csvField(ip),
                csvField(connectionType),
                csvField(connectionSub),
                latitudeText,
                longitudeText,
                signalStrengthText,
                csvField(bssid),
                csvField(commentText)
        );
        return csvLineTextToReturn;
    }

    // Quotes a text field when it contains a comma, quote or line break; inner quotes are doubled
    private String csvField(String value) {
        // value must not be null, which is why every text argument is replaced by an empty string
        // first; e.g. Cafe, Main becomes "Cafe, Main" and a"b becomes "a""b", and carriage returns
        // are checked for as well as newlines.
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
