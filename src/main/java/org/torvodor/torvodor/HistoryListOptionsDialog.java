/*
 * Shows a menu of actions for one speed-test history record and carries out the one the user
 * picks. The constructor stores the record map, onCreate wires every row to onClick, and each case
 * logs an analytics event, passes the record to another screen, dialog, share chooser or file,
 * then dismisses the menu. Saving and sharing both render the record through createBitmapToShare,
 * which fills an offscreen share layout with ping, speeds and a connection stamp, colored by
 * pingColor and speedColor, and draws it into a bitmap. The record is read through string keys
 * such as Ping, Download, Upload and Connection, which the methods expect to hold doubles and
 * strings.
 */
package org.torvodor.torvodor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * Dialog that is also the click listener for all of its own rows, so every tap goes through the
 * single onClick switch.
 */
public class HistoryListOptionsDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public View historyDetails, comment, saveImage, shareResults, bandwidthCalculator, exportJson, delete, cancel,
            matchTests;
    
    Spinner spinner;
    
    /**
     * Record the menu acts on; it is passed as is to the details screen, the comment and delete
     * dialogs and the bandwidth calculator, and serialized whole by the JSON export.
     */
    HashMap<String, Object> historyElement;
    
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
    final CreateAnalyticsEvent createAnalyticsEvent = new CreateAnalyticsEvent();

    /**
     * Only stores the activity and record; the views are looked up in onCreate, so the view fields
     * stay null until the dialog is shown.
     */
    public HistoryListOptionsDialog(Activity a, HashMap<String, Object> historyElement) {
        super(a);
        this.activity = a;
        this.historyElement = historyElement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_list_options_dialog);

        historyDetails = findViewById(R.id.history_list_options_details);
        historyDetails.setOnClickListener(this);

        comment = findViewById(R.id.history_list_options_comment);
        comment.setOnClickListener(this);
        // The comment row is shown for records with no Type or a Type of SpeedTest in any letter
        // case, and hidden for every other type.
        if (historyElement.get("Type") == null) {
            comment.setVisibility(View.VISIBLE);
        } else if (((String) historyElement.get("Type")).equalsIgnoreCase("SpeedTest")) {
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }

        saveImage = findViewById(R.id.history_list_options_save_image);
        saveImage.setOnClickListener(this);

        shareResults = findViewById(R.id.history_list_options_share_resuts);
        shareResults.setOnClickListener(this);
        
        bandwidthCalculator = findViewById(R.id.history_list_options_bandwidth_calculator);
        bandwidthCalculator.setOnClickListener(this);

        exportJson = findViewById(R.id.history_list_options_export_json);
        exportJson.setOnClickListener(this);

        delete = findViewById(R.id.history_list_options_delete);
        delete.setOnClickListener(this);
        
        cancel = findViewById(R.id.history_list_options_cancel);
        cancel.setOnClickListener(this);
    }

    @SuppressWarnings("resource")
	@Override
    public void onClick(View v) {
        // Each case dismisses the menu after starting its action, so any follow-up dialog or
        // activity stays open after this menu closes.
        switch (v.getId()) {
            case R.id.history_list_options_details:
                Intent intent = new Intent(MainActivity.context, HistoryDetailsActivity.class);
                // HashMap is Serializable, so the whole record travels in the intent under the key
                // speedTestHistory.
                intent.putExtra("speedTestHistory", historyElement);
                torvoDorSingleton.activity.startActivity(intent);
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Details");
                dismiss();
                break;
                
            case R.id.history_list_options_comment:
        		HistoryListOptionsExtraDialogs historyListOptionsCommentDialog = new HistoryListOptionsExtraDialogs();
            	historyListOptionsCommentDialog.commentDialog(historyElement);
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Comment");
                dismiss();
                break;
                
            case R.id.history_list_options_save_image:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Save Image");
                
                // Stays empty when the record has no SimpleTestDate, so the image title and
                // description fall back to the bare prefix.
                String dateString = "";
                if (historyElement.get("SimpleTestDate") != null) {
                	dateString = (String) historyElement.get("SimpleTestDate");
                }
                
                // insertImage writes the bitmap into the shared image store and returns a content
                // URI string, or null when the insert fails, which is why the scan below is
                // guarded.
                String pathofImageFile = MediaStore.Images.Media.insertImage(activity.getContentResolver(), 
                		createBitmapToShare(historyElement), "TorvoDor-Speedtest" + dateString, "TorvoDor-Speedtest" + dateString);

                if (pathofImageFile != null) {
                	Uri imageUri = Uri.parse(pathofImageFile);
                	// The content URI is turned into a file path because scanFile takes paths
                	// rather than URIs.
                	String path = getRealPathFromUri(MainActivity.context, imageUri);
                	
                	// Scanning the new file makes it show up in gallery apps; the callback only
                	// logs the scanned path and the resulting URI.
                	MediaScannerConnection.scanFile(MainActivity.context, new String[]{path}, null,
                			new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                	});
                }
                dismiss();
                break;
                
            case R.id.history_list_options_share_resuts:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Share Results");
                
                // The card is rendered once and compressed at quality 100 into a temp JPEG in the
                // external cache directory.
                Bitmap image = createBitmapToShare(historyElement);
                File imagePath = null;
                try {
                	File dir = MainActivity.context.getExternalCacheDir();
                	// createTempFile puts a unique part between the prefix and .jpg, so repeated
                	// shares never overwrite an earlier image.
                	imagePath = File.createTempFile("TorvoDor-Speedtest", ".jpg", dir);
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The attachImageWhenSharing setting defaults to true, so the image is attached
                // unless the user turned it off; both branches send the same subject and text.
                SharedPreferences prefs = torvoDorSingleton.activity.
                        getSharedPreferences("Settings", Context.MODE_PRIVATE);
                if (prefs.getBoolean("attachImageWhenSharing", true)) {
                    // Made readable by everyone so the receiving app can open the cache file
                    // through the file URI attached below.
                    imagePath.setReadable(true, false);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // Here you set the type of what you are trying to exchange - In this case Image.
                    i.setType("image/jpg");
                    i.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");

                    String shareText = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
                    // The ShareText resource is a format string with three slots, filled with the
                    // ping rounded to a whole number and the two speeds to two decimals; for
                    // example ping 23.6, download 54.321 and upload 9.8 become 24, 54.32 and 9.80.
                    String shareString = String.format(shareText, String.format("%.0f", historyElement.get("Ping")),
                            String.format("%.2f", historyElement.get("Download")),
                            String.format("%.2f", historyElement.get("Upload")));

                    // EXTRA_TEXT sets the text of the message
                    // to send.
                    i.putExtra(Intent.EXTRA_TEXT, shareString);
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));

                    torvoDorSingleton.activity.startActivity(Intent.createChooser(i, ""));
                } else {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // Here you set the type of what you are trying to exchange - In this case Image.
                    i.setType("image/jpg");
                    i.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");

                    String shareText = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
                    String shareString = String.format(shareText, String.format("%.0f", historyElement.get("Ping")),
                            String.format("%.2f", historyElement.get("Download")),
                            String.format("%.2f", historyElement.get("Upload")));

                    // EXTRA_TEXT sets the text of the message
                    // to send.
                    i.putExtra(Intent.EXTRA_TEXT, shareString);

                    torvoDorSingleton.activity.startActivity(Intent.createChooser(i, ""));
                }
                dismiss();
                break;

            case R.id.history_list_options_bandwidth_calculator:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Bandwidth Calculator");

                // The calculator is built on the singleton's activity rather than on this dialog,
                // so it stays open after the dismiss below; the transparent window background lets
                // the layout's own shape show.
                BandwidthCalculatorDialog bandwidthCalculatorDialog = new BandwidthCalculatorDialog
                        (torvoDorSingleton.activity, historyElement);
                bandwidthCalculatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bandwidthCalculatorDialog.show();

                dismiss();
                break;
                
            case R.id.history_list_options_export_json:
				// Gson serializes the whole record map, every key and value, to JSON.
				Gson gson = new Gson();
                String jsonHistory = gson.toJson(historyElement);
                
                try {
                	// The fixed name speedTest.json means each export overwrites the previous one
                	// in the external cache directory.
                	FileOutputStream fOut = new FileOutputStream(new File(MainActivity.context.getExternalCacheDir(), "speedTest.json"));

                	OutputStreamWriter osw = new OutputStreamWriter(fOut);
                	osw.write(jsonHistory);
                	osw.flush();
                	osw.close();
                } catch (FileNotFoundException e) {
                	e.printStackTrace();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            	
            	// Rebuilds the same path the writer used, so the attachment points at the file
            	// just written.
            	File filePath = new File(MainActivity.context.getExternalCacheDir(), "speedTest.json");
                Intent intentEmail = new Intent(android.content.Intent.ACTION_SEND);
                // Sent as a plain-text email with a preset recipient and subject and an empty
                // body; the chooser lets the user pick the mail app.
                intentEmail.setType("text/plain");
                intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL,
            			new String[] {"developer@feedback.example"});
            	intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT,
            			"Android Development");
                intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, "");
                
                Environment.getExternalStorageDirectory();
                Uri uriEmailAttachment = Uri.fromFile(filePath);

                intentEmail.putExtra(android.content.Intent.EXTRA_STREAM, uriEmailAttachment);
                MainActivity.context.startActivity(Intent.createChooser(intentEmail, "Send email..."));
        	
                dismiss();
                break;
                
            case R.id.history_list_options_delete:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Options: ", "Delete Element");
                
        		// Confirmation and removal happen in the extra dialog; this menu closes at once,
        		// before the user answers there.
        		HistoryListOptionsExtraDialogs historyListOptionsDeleteDialog = new HistoryListOptionsExtraDialogs();
            	historyListOptionsDeleteDialog.deleteDialog(historyElement);
            	
                dismiss();
                break;
            case R.id.history_list_options_cancel:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
    
    /**
     * Queries the DATA column of the given image URI and returns the value from the first row;
     * getColumnIndexOrThrow throws if the column is absent, and finally closes the cursor whether
     * the read succeeds or throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Renders the share card offscreen: the layout is inflated into a new LinearLayout that is
     * never attached to a window, so it has to be measured and laid out by hand before it can be
     * drawn.
     */
    @SuppressLint("SimpleDateFormat")
    private Bitmap createBitmapToShare(HashMap<String, Object> historyElement) {
    	LayoutInflater mInflater = (LayoutInflater)
                MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = new LinearLayout(MainActivity.context);
        mInflater.inflate(R.layout.share_speedtest_screen, view, true);

        TextView tvPing = (TextView) view.findViewById(R.id.share_speedtest_TextViewPingSpeed);
        TextView tvDSpeed = (TextView) view.findViewById(R.id.share_speedtest_TextViewDSpeed);
        TextView tvUSpeed = (TextView) view.findViewById(R.id.share_speedtest_TextViewUSpeed);
        TextView tvStamp = (TextView) view.findViewById(R.id.share_speedtest_namestamp);

        // These unboxing casts require Ping, Download and Upload to be stored as Double; any other
        // number type throws ClassCastException.
        double ping = (Double) historyElement.get("Ping");
        double dSpeed = (Double) historyElement.get("Download");
        double uSpeed = (Double) historyElement.get("Upload");
        String dateString = (String) historyElement.get("SimpleTestDate");

        String stamp;
        // The stamp depends on Connection: Wifi gives SSID and date, Cellular gives carrier,
        // subtype and date, and anything else gives the date alone; both comparisons ignore case.
        if (((String) historyElement.get("Connection")).equalsIgnoreCase("Wifi")) {
            stamp = historyElement.get("SSID") + " - " + dateString;
        } else if (((String) historyElement.get("Connection")).equalsIgnoreCase("Cellular")) {
            stamp = historyElement.get("Carrier") + " - " + historyElement.get("ConnectionSub") +
                    " - " + dateString;
        } else {
            // Concatenating with an empty string turns a missing date into the text null instead
            // of passing null to setText.
            stamp = dateString + "";
        }

        // A ping of zero or below counts as a failed measurement and is shown in grey as the word
        // failed.
        if (ping <= 0) {
            tvPing.setTextColor(MainActivity.context
                    .getResources().getColor(R.color.torvoDorGrey));
            tvPing.setText("failed");
        } else {
            tvPing.setTextColor(pingColor(ping));
            tvPing.setText(String.format("%.0f", ping));
        }

        // A download of zero or below is shown as 0 in red, while an upload of zero or below is
        // shown as 0 in grey.
        if (dSpeed <= 0) {
            tvDSpeed.setTextColor(MainActivity.context
                    .getResources().getColor(R.color.torvoDorRed));
            tvDSpeed.setText(String.format("%.0f", 0.0));
        } else {
        	// Download speed is halved before the color is picked, so download needs twice the
        	// upload speed to get the same shade; for example 8 becomes speedColor(4), which gives
        	// R 211, G 160, B 41.
        	tvDSpeed.setTextColor(speedColor(dSpeed / 2)); 
            tvDSpeed.setText(String.format("%.2f", dSpeed));
        }

        if (uSpeed <= 0) {
            tvUSpeed.setTextColor(MainActivity.context
                    .getResources().getColor(R.color.torvoDorGrey));
            tvUSpeed.setText(String.format("%.0f", 0.0));
        } else {
            tvUSpeed.setTextColor(speedColor(uSpeed));
            tvUSpeed.setText(String.format("%.2f", uSpeed));
        }

        tvStamp.setText(stamp);

        view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the layout take its natural size; layout then places the children
        // at that size, because draw needs real bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The bitmap is exactly the measured size, and ARGB_8888 keeps any transparent areas of
        // the layout.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);

        return b;
    }
    
 // -------- SPEED COLOR FUNCTION --------
    private int speedColor(double speed) {

    	// Maps a speed to a color: 6 and above gives a fixed green, 1 and below a fixed red, and
    	// two linear ramps lie in between; for example 4 gives R 383-172=211 and G 108+52=160, and
    	// 2 gives R 221 and G 96 after the cast drops the .5.
    	int R;
    	int G;
    	int B;

    	// R, G and B values between 0 - 255
    	if (speed >= 6) {
    		R = 121;
    		G = 190;
    		B = 41;
    	} else if (speed > 3) {
    		// The two ramps nearly meet at 3: the lower one gives R 252, G 147 there and the upper
    		// one gives about R 254, G 147 just above it; at 6 the upper ramp reaches R 125, G
    		// 186, close to the fixed green.
    		double Rfloat =  (383 - (43 * speed ));
    		R = (int) Rfloat;
    		double Gfloat = (108 + (13 * speed));
    		G = (int) Gfloat;
    		B = 41;
    	} else if (speed > 1) {
    		double Rfloat = (159 + (31 * speed));
    		R = (int) Rfloat;
    		double Gfloat = (float) (-5.5 + (51 * speed));
    		G = (int) Gfloat;
    		B = 41;
    	} else {
    		R = 190;
    		G = 46;
    		B = 41;
    	}

    	return getIntFromColor(R, G, B);
	}
	
	// -------- PING COLOR FUNCTION --------
	private int pingColor(double ping) {

		// Below 50 is green; from 50 up to 150, red rises by one per unit while green stays at
		// 210; 150 and above all give the same red as the last branch, because the factor on ping
		// is zero there. For example ping 100 gives R 155, G 210, B 41.
		int R;
		int G;
		int B;

		if (ping < 50) {
			R = 121;
			G = 190;
			B = 41;
		} else if (ping < 150) {
			float Rfloat = (float) (55.5 + (1 * ping));
			R = (int) Rfloat;
			float Gfloat = (float) (210.5 + (0 * ping));
			G = (int) Gfloat;
			B = 41;
		} else if (ping < 300) {
			float Rfloat = (float) (190 + (0 * ping));
			R = (int) Rfloat;
			float Gfloat = (float) (46 + (0 * ping));
			G = (int) Gfloat;
			B = 41;
		} else {
			R = 190;
			G = 46;
			B = 41;
		}

		return getIntFromColor(R, G, B);
	}

	// -------- GET COLOR FOR R, G, B --------
	private int getIntFromColor(int Red, int Green, int Blue) {
		// Starts with full alpha so the color is opaque; each channel is shifted into place and
		// masked to its own byte, so a value over 255 loses its high bits instead of spilling into
		// the next channel. For example (121, 190, 41) gives 0xFF79BE29.
		int ret = 0xff000000;

		// color byte are from right to left: blue-green-red-alpha
		ret = ret | ((Red << 16) & 0x00FF0000); //Shift red 16-bits and mask out other stuff
		ret = ret | ((Green << 8) & 0x0000FF00); //Shift Green 8-bits and mask out other stuff
		ret = ret | (Blue & 0x000000FF); //Mask out anything not blue.

		return ret;
	}
}
