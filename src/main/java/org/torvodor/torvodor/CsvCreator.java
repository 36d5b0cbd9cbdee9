/*
 * Builds a CSV export of speed-test records and opens an Android share chooser with the file
 * attached. The records come from one of two sources. The first is the history held by the
 * singleton, which is written straight away. The second is the current user's records on Parse,
 * fetched by two chained background queries (speed tests, then spots), turned into maps and
 * merged. Both paths run the list of maps through createCsvTextFromArray and write the text into
 * the external cache directory. They then start an ACTION_SEND chooser through
 * MainActivity.context.
 */
package org.torvodor.torvodor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CsvCreator {

	// singleton
	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
	
	/**
	 * Writes the singleton's history into a temp file named after today's date. createTempFile
	 * adds a generated part to the name, so repeated exports on one day get separate files. Write
	 * errors are only printed, and the chooser is started after the try block either way.
	 */
	public void exportFromHistory(Context context) {
		
		// get the test history from the singleton
		ArrayList<HashMap<String, Object>> speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
        
        
        String csvText = createCsvTextFromArray(speedTestHistory);

        Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = df.format(date);
		
    	File outputFile = null;
    	try {
    		File outputDir = context.getExternalCacheDir(); // context being the Activity pointer
    		outputFile = File.createTempFile("TorvoDorExport_"+dateString, ".csv", outputDir);

    	    // OutputStreamWriter without a charset argument encodes with the platform default
    	    // charset.
    	    FileOutputStream fOut = new FileOutputStream(outputFile);
    	    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
    	    osw.write(csvText);
    	    osw.flush();
    	    osw.close();
    	} catch (FileNotFoundException e) {
    	    e.printStackTrace();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
	    
    	// The chooser offers apps that accept a text/plain ACTION_SEND, and the file is passed as
    	// a file: URI in EXTRA_STREAM.
    	File filePath = outputFile;
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("text/plain");
    	MainActivity.context.getExternalCacheDir();
        Uri uriEmailAttachment = Uri.fromFile(filePath);
        intentEmail.putExtra(android.content.Intent.EXTRA_STREAM, uriEmailAttachment);
        MainActivity.context.startActivity(Intent.createChooser(intentEmail, "Send email..."));
	}
	
	/**
	 * Only starts the asynchronous chain getParseTestData, getParseSpotData,
	 * parseTestAndSpotListToArrayList, exportFromParseFinal, and returns at once. Nothing is
	 * exported for an anonymous user or when either query fails.
	 */
	public void exportFromParse() {

		getParseTestData();
	}
	
	/**
	 * Unlike the history path, the file name here is fixed per day, so a second Parse export on
	 * the same day writes over the first file.
	 */
	private void exportFromParseFinal(ArrayList<HashMap<String, Object>> speedTestArray) {

		
        String csvText = createCsvTextFromArray(speedTestArray);

        Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = df.format(date);

	    String filename = "TorvoDorExport_"+dateString+".csv";
	    
	    try {
			FileOutputStream fOut = new FileOutputStream(new File(MainActivity.context.getExternalCacheDir(), filename));
			OutputStreamWriter osw = new OutputStreamWriter(fOut); 
			osw.write(csvText);
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // Rebuilt from the same directory and name used for writing, so it refers to the file just
	    // written.
	    File filePath = new File(MainActivity.context.getExternalCacheDir(), filename);
	    
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("text/plain");
        Environment.getExternalStorageDirectory();
        Uri uriEmailAttachment = Uri.fromFile(filePath);
        intentEmail.putExtra(android.content.Intent.EXTRA_STREAM, uriEmailAttachment);
        MainActivity.context.startActivity(Intent.createChooser(intentEmail, "Send email..."));
	}
	
	// create an CSV text from array
	public String createCsvTextFromArray(ArrayList<HashMap<String, Object>> speedTestArray) {
		
		// A null list is treated as empty, so the result is just the header line.
		if (speedTestArray == null) {
			speedTestArray = new ArrayList<HashMap<String, Object>>();
		}
		Log.d("Export History",""+speedTestArray);
		// create CSV
        String csvFile = "";
        
        String header = "Type,Venue,Date,Time,Ping [ms],Download [Mbps],Upload [Mbps],SSID,Internal IP,External IP,Connection,Latitude,Longitude,SignalStrength,AP_MAC";
        
        // The keys must stay in the same order and count as the fifteen header labels, because the
        // value for key i is written under label i; for example SimpleTestDate fills the Date
        // column and IP fills External IP.
        List<String> objectKeys = new ArrayList<String>();
        objectKeys.add("Type");
        objectKeys.add("Venue");
        objectKeys.add("SimpleTestDate");
        objectKeys.add("Time");
        objectKeys.add("Ping");
        objectKeys.add("Download");
        objectKeys.add("Upload");
        objectKeys.add("SSID");
        objectKeys.add("IPInternal");
        objectKeys.add("IP");
        objectKeys.add("Connection");
        objectKeys.add("Latitude");
        objectKeys.add("Longitude");
        objectKeys.add("SignalStrength");
        objectKeys.add("BSSID");

        csvFile += header;
        
        // Each record begins with a newline, so the text has no trailing newline after the last
        // row.
        for (HashMap<String, Object> entry: speedTestArray) {
        	
        	csvFile += "\n";
            
            for (String key : objectKeys){
            	
            	// A Type that is absent or null becomes SpeedTest, so history entries without a
            	// Type are labelled as speed tests; this column is written without csvField.
            	if(key.equalsIgnoreCase("Type")) {
            		
            		String type = ""+entry.get(key);
        			if (type.equalsIgnoreCase("") || type.equalsIgnoreCase("null")) {
        				csvFile += "SpeedTest";
        			} else {
        				csvFile += entry.get(key);
        			}
            	} else {
            		// A missing key is concatenated as the text null, so a record without SSID
            		// shows null in that column.
            		csvFile += csvField("" + entry.get(key));
            	}
            	
            	csvFile += ",";
            }
            
            // Drops the comma appended after the row's last field; only this row's trailing comma
            // is removed, because earlier rows were already trimmed.
            if (csvFile.length() > 0 && ((char) csvFile.charAt(csvFile.length()-1)  == ',')){
            	csvFile = csvFile.substring(0, csvFile.length()-1);
            }
        }
        
        return csvFile;
	}

	/**
	 * Asks for at most 1000 Speedtest2 rows whose User is the current user, newest TestDate first,
	 * and skips the query entirely for an anonymous user. Only a successful result is handed to
	 * the spot query, so a failed query ends the export without any message.
	 */
	public void getParseTestData() {

		if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

			// export SpeedTest to CSV
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
			query.whereEqualTo("User", ParseUser.getCurrentUser());
			query.orderByDescending("TestDate");
			query.setLimit(1000);

			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(final List<ParseObject> parseTestList, ParseException e) {
					if (e == null) {

						getParseSpotData(parseTestList);

					}
				}
			});

		}
	}

	/**
	 * Runs the same query against TorvoDor2. The speed-test list is final so the callback can hand
	 * both lists on together.
	 */
	private void getParseSpotData(final List<ParseObject> parseTestList) {

		if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

			// export TorvoDor to CSV
			ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
			query.whereEqualTo("User", ParseUser.getCurrentUser());
			query.orderByDescending("TestDate");
			query.setLimit(1000);

			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> parseSpotList, ParseException e) {
					if (e == null) {

						parseTestAndSpotListToArrayList(parseTestList, parseSpotList);


					}
				}
			});

		}
	}

	/**
	 * Speed tests come first and spots after them, each block in the descending TestDate order its
	 * query returned, so the rows are not interleaved by date.
	 */
	private void parseTestAndSpotListToArrayList(List<ParseObject> parseTestList, List<ParseObject> parseSpotList) {

		ArrayList<HashMap<String, Object>> combinedArrayList = new ArrayList<HashMap<String, Object>>();

		for (ParseObject parseElement : parseTestList) {

			combinedArrayList.add(parseElementToHashMap(parseElement, "SpeedTest"));
		}

		for (ParseObject parseElement : parseSpotList) {

			combinedArrayList.add(parseElementToHashMap(parseElement, "TorvoDor"));
		}

		exportFromParseFinal(combinedArrayList);
	}

	/**
	 * Copies Parse fields into a map under the key names the CSV reads, with some renames:
	 * InternalIP goes to IPInternal, TestDate is also formatted into SimpleTestDate, and for spot
	 * rows Password is stored as Comment. Several stored keys, such as Device or Accuracy, are not
	 * among the CSV columns.
	 */
	private HashMap<String, Object> parseElementToHashMap(ParseObject parseElement, String type) {

		HashMap<String, Object> hashMapElement = new HashMap<String, Object>();

		hashMapElement.put("Type", type);
		hashMapElement.put("ObjectId", parseElement.getObjectId().toString());
		hashMapElement.put("Device", parseElement.get("Device"));
		hashMapElement.put("IPInternal", parseElement.get("InternalIP"));
		hashMapElement.put("Accuracy", parseElement.get("Accuracy"));
		hashMapElement.put("Connection", parseElement.get("Connection"));
		hashMapElement.put("ConnectionSub", parseElement.get("ConnectionSub"));
		// Ping is read through Number as a double, so an integer ping of 25 is exported as 25.0.
		Double ping = ((Number)parseElement.get("Ping")).doubleValue();
		hashMapElement.put("Ping", ping);
		hashMapElement.put("Download", parseElement.get("Download"));
		hashMapElement.put("Upload", parseElement.get("Upload"));
		hashMapElement.put("downloadedData", parseElement.get("downloadedData"));
		hashMapElement.put("uploadedData", parseElement.get("uploadedData"));
		hashMapElement.put("SSID", parseElement.get("SSID"));
		hashMapElement.put("TestDate",  parseElement.get("TestDate"));

		// This formatted string is what the CSV prints in its Date column.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = df.format(parseElement.get("TestDate"));
		hashMapElement.put("SimpleTestDate", dateString);
		
		hashMapElement.put("version", parseElement.get("version"));
		hashMapElement.put("Time", parseElement.get("Time"));
		hashMapElement.put("EncryptionType", parseElement.get("EncryptionType"));
		hashMapElement.put("Latitude", parseElement.get("Latitude"));
		hashMapElement.put("Longitude", parseElement.get("Longitude"));
		hashMapElement.put("BSSID",parseElement.get("BSSID"));
		hashMapElement.put("IP", parseElement.get("IP"));

		// SignalStrength is normalised to Double, so an Integer -60 becomes -60.0. Any other type
		// is stored as null, and an absent value leaves the key unset. Both of those print as null
		// in the CSV.
		if (parseElement.get("SignalStrength") != null) {
			if (parseElement.get("SignalStrength") instanceof Double) {
				Double signalStrength = (Double) parseElement.get("SignalStrength");
				hashMapElement.put("SignalStrength",signalStrength);
			} else if (parseElement.get("SignalStrength") instanceof Integer){
				Integer signalStrengthInt = (Integer) parseElement.get("SignalStrength");
				Double signalStrength = (double) signalStrengthInt;
				hashMapElement.put("SignalStrength",signalStrength);
			} else {
				hashMapElement.put("SignalStrength", null);
			}
		}

		hashMapElement.put("Android", parseElement.get("Android"));
		hashMapElement.put("iOS", parseElement.get("iOS"));
		hashMapElement.put("Carrier", parseElement.get("Carrier"));

		// Only spot rows receive a Venue, so speed-test rows print null in the Venue column.
		if (type.equalsIgnoreCase("TorvoDor")) {

			hashMapElement.put("Name", parseElement.get("Name"));
			hashMapElement.put("Venue", parseElement.get("Venue"));
			hashMapElement.put("Comment", parseElement.get("Password"));
		} else {

			hashMapElement.put("Comment", parseElement.get("Comment"));
		}

		return hashMapElement;
	}

	// Quotes a text field when it contains a comma, quote or line break; inner quotes are doubled
	private String csvField(String value) {
		// For example, an SSID of Cafe, "Main" is written as "Cafe, ""Main""", so it stays a
		// single column.
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}
