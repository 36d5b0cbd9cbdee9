/*
 * Keeps a JSON array in an app-private file named fileName plus ".json". The array is stored
 * without its closing bracket, so objects can be appended without rewriting the file.
 * writeJSONArrayToFile replaces the file, addJsonObjectToJSONArrayFile appends one element, and
 * readJSONArrayFromFile restores the bracket before parsing. Errors are printed and otherwise
 * ignored.
 */
package org.torvodor.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayToFile {

	// Writes the array without its closing bracket, so objects can be appended later
	public void writeJSONArrayToFile(Context context, String fileName, JSONArray jsonArray) {
		String finalJSON = jsonArray.toString();
		Log.e("writeJSONArray",  "" + finalJSON);
		// Drops the final "]"; an empty array becomes just "[", which the append method treats as
		// holding no elements.
		finalJSON = finalJSON.substring(0, finalJSON.length()-1);
		Log.e("writeJSONArray",  "" + finalJSON);
		try {
			FileOutputStream outputStream = context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE);
			outputStream.write(finalJSON.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONArray readJSONArrayFromFile(Context context, String fileName) {
		Log.e("readJSONArray", "start");
		JSONArray loadedJSONArray = new JSONArray();
		try {
			FileInputStream is = context.openFileInput(fileName + ".json");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String receiveString;
			// readLine drops line breaks; JSONArray.toString escapes newlines inside strings, so
			// the stored text is a single line.
			while ((receiveString = bufferedReader.readLine()) != null) {
				sb.append(receiveString);
			}
			is.close();
			String finalJSON = sb.toString();
			// Restores the bracket removed on write, e.g. stored [{"a":1} parses as one object. A
			// missing or malformed file leaves the empty array created above.
			finalJSON = finalJSON + "]";
			JSONArray loadedJSON = new JSONArray(finalJSON);
			Log.e("readJSONArray",  "" + loadedJSON);
			loadedJSONArray = loadedJSON;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loadedJSONArray;
	}

	public void addJsonObjectToJSONArrayFile(Context context, String fileName, JSONObject jsonObject) {
		// A missing file starts a new array, a file holding only "[" gets no leading comma, and any
		// other file already holds at least one element.
		File file = context.getFileStreamPath(fileName + ".json");
		String finalJSON;
		if (!file.exists() || file.length() == 0) {
			finalJSON = "[" + jsonObject.toString();
		} else if (file.length() == 1) {
			finalJSON = jsonObject.toString();
		} else {
			finalJSON = "," + jsonObject.toString();
		}
		try {
			// MODE_APPEND writes after the existing content and creates the file if it is absent.
			FileOutputStream outputStream = context.openFileOutput(fileName + ".json", Context.MODE_APPEND);
			outputStream.write(finalJSON.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
