package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.torvodor.speedtest.SaveToParse;

/** Keeps IP tests locally and sends the kept ones to the server (SaveToParse). */
public class ResultUploader extends SaveToParse {

    public ResultUploader(Context context) {
        super(context);
    }

    public void upload(HashMap<String, Object> result) {
        saveIPTestLocaly(result);
    }

    public void flush() {
        saveAllLocalIPTestsToParseOld();
    }
}
