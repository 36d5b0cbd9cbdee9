/*
 * Saves a JSON object to an app-private file named fileName plus ".json", overwriting earlier
 * content, and reads it back whole. Write failures are printed. On read, a missing file or
 * unparsable text silently returns null, so callers must check for null.
 */
package org.torvodor.support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectToFile {

	public void writeJSONObjectToFile (Context context, String fileName, JSONObject jsonObject) {

		String finalJSON = jsonObject.toString();

		try {
			FileOutputStream outputStream = context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE);
			outputStream.write(finalJSON.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject readJSONObjectFromFile (Context context, String fileName) {

		try {
			FileInputStream is = context.openFileInput(fileName + ".json");

			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String receiveString;

			// Lines are joined without separators before the text is parsed.
			while ((receiveString = bufferedReader.readLine()) != null) {
				sb.append(receiveString);
			}

			is.close();
			String finalJSON = sb.toString();
			JSONObject loadedJSON = new JSONObject(finalJSON);

			return loadedJSON;

		} catch (IOException e) {
		} catch (JSONException e) {
		}

		return null;
	}
}
