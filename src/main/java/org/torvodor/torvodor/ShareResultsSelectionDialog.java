/*
 * Shows a full-screen choice dialog after a speed test or after a spot is added, and acts on the
 * chosen button: save a rendered result image to the device gallery, send it through the system
 * share sheet, turn off future prompts, or just close. The afterTest flag picks the data source
 * for every action: the speed-test fields of the shared TorvoDorSingleton, or its
 * spotValuesForSharing fields. Both image paths inflate a layout off-screen and fill its text
 * views with values coloured by speedColor and pingColor. They then measure and lay the layout out
 * at its natural size and draw it into an ARGB bitmap. onCreate must run before any click, since
 * it wires every button to onClick.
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener, so all six buttons go through the single onClick switch on the
 * view id.
 */
public class ShareResultsSelectionDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Shared state that every action reads; the singleton's result values and its activity must be
	 * set before a button is pressed.
	 */
	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
	public Activity		c;
	public Dialog 		d;
	public View 		saveImage;
	public View 		shareResults;
	public View 		tweetResults;
	public View 		facebookResults;
	public View 		dontAskAgain;
	public View 		notNow;
	/**
	 * Set at construction: true shares the last speed test, false the spot values. It must not be
	 * null, because onClick unboxes it in its if tests.
	 */
	public Boolean 		afterTest;
	
	public ShareResultsSelectionDialog(Activity a, Boolean afterTestTemp) {
		super(a);
		c=a;
		afterTest=afterTestTemp;
	}
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The no-title feature has to be requested before setContentView, because Android rejects
		 // feature requests once content has been added.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.speedtest_share_results);
		 // Stretches the window to fill the screen in both directions instead of keeping the
		 // default dialog size.
		 this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		 saveImage = (View) findViewById(R.id.speedtest_share_results_save_image);
		 saveImage.setOnClickListener(this);
		 shareResults = (View) findViewById(R.id.speedtest_share_results_share);
		 shareResults.setOnClickListener(this);
		 tweetResults = (View) findViewById(R.id.speedtest_share_results_tweet);
		 tweetResults.setOnClickListener(this);
		 facebookResults = (View) findViewById(R.id.speedtest_share_results_facebook);
		 facebookResults.setOnClickListener(this);
		 dontAskAgain = (View) findViewById(R.id.speedtest_share_results_do_not_ask_again);
		 dontAskAgain.setOnClickListener(this);
		 notNow = (View) findViewById(R.id.speedtest_share_results_not_now);
		 notNow.setOnClickListener(this);
	 }
	
	 @SuppressLint("SimpleDateFormat") @Override
	 public void onClick(View v) {
		 // Every case except default dismisses the dialog after its work, so one press always ends
		 // the dialog.
		 switch (v.getId()) {
		 	case R.id.speedtest_share_results_save_image:
		 		if(afterTest){
		 			Date testDate = torvoDorSingleton.speedTestDate;
		 			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 			String dateString = df.format(testDate);
		 			// Inserts the rendered test image into the MediaStore, with title and
		 			// description both "TorvoDor-Speedtest" followed by the yyyy-MM-dd test date;
		 			// the returned string is the content URI of the new row.
		 			String imagePath=MediaStore.Images.Media.insertImage(torvoDorSingleton.activity.getContentResolver(), createBitmapToShare(), "TorvoDor-Speedtest"+dateString,"TorvoDor-Speedtest"+dateString);
		 			Uri uri=Uri.parse(imagePath);
		 			// Turns the content URI back into a file-system path through the DATA column,
		 			// so the media scanner can be pointed at the file itself.
		 			String realPath=getRealPathFromUri(MainActivity.context, uri);
		 			// Asks the media scanner to index the saved file; the callback only logs the
		 			// scanned path and URI.
		 			MediaScannerConnection.scanFile(MainActivity.context,
                            new String[] { realPath }, null,
		 					new MediaScannerConnection.OnScanCompletedListener() {
					 		public void onScanCompleted(String path, Uri uri) {
					 				Log.i("ExternalStorage", "Scanned " + path + ":");
					 				Log.i("ExternalStorage", "-> uri=" + uri);
		            }
			     });
		 		}else{
		 			Date testDate = torvoDorSingleton.speedTestDate;
		 			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 			String dateString = df.format(testDate);
		 			// Same save sequence as the after-test branch, but the image comes from the
		 			// spot values through createBitmapToShareSpot.
		 			String imagePath=MediaStore.Images.Media.insertImage(torvoDorSingleton.activity.getContentResolver(), createBitmapToShareSpot(), "TorvoDor-Speedtest"+dateString,"TorvoDor-Speedtest"+dateString);
		 			Uri uri=Uri.parse(imagePath);
		 			String realPath=getRealPathFromUri(MainActivity.context, uri);
		 			MediaScannerConnection.scanFile(MainActivity.context,
                        new String[] { realPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

				public void onScanCompleted(String path, Uri uri) {
					Log.i("ExternalStorage", "Scanned " + path + ":");
					Log.i("ExternalStorage", "-> uri=" + uri);
					}
			});
		 		}
		 		dismiss();
		 		break;
		 	case R.id.speedtest_share_results_share:
		 		if(afterTest){
			 		// The image is rendered and written to the cache file before the attach
			 		// preference is read, so the file is written in both branches below.
			 		Bitmap image=createBitmapToShare();
			 		String extr = torvoDorSingleton.activity.getCacheDir().toString();
			 		// A fixed name in the cache directory, so each share overwrites the previous
			 		// image.
			 		File myPath = new File(extr, "TorvoDor-Speedtest.jpg");
			 		// Any write failure is only printed, and the share below still goes ahead.
			 		try {
			 			FileOutputStream fos;
						fos = new FileOutputStream(myPath);
						// JPEG at quality 100; JPEG has no alpha channel, so the bitmap's
						// transparency is not kept.
						image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.flush();
				        fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
			 		SharedPreferences preferences = torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);      
			 		// Attaching is on unless false has been stored under attachImageWhenSharing in
			 		// the Settings preferences.
			 		if(preferences.getBoolean("attachImageWhenSharing", true) == true){
						File imagePath = new File(torvoDorSingleton.activity.getCacheDir(), "TorvoDor-Speedtest.jpg");
					    // Makes the cache file readable by everyone (ownerOnly false), because the
					    // receiving app opens it directly through the file URI.
					    imagePath.setReadable(true, false);
				        String shareStringFormat = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
				        // Fills R.string.ShareText with ping in whole units and download and
				        // upload to two decimals; for example, 23.6, 8.456 and 1.2 become "24",
				        // "8.46" and "1.20". String.format uses the default locale, so the decimal
				        // separator can be a comma.
				        String shareString = String.format(shareStringFormat,String.format("%.0f",torvoDorSingleton.speedTestPing),String.format("%.2f",torvoDorSingleton.speedTestDownloadAv),String.format("%.2f",torvoDorSingleton.speedTestUploadAv));
					    Intent share = new Intent();
					    share.setAction(Intent.ACTION_SEND);
					    share.setType("image/jpg");
					    share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");
						share.putExtra(Intent.EXTRA_TEXT, shareString);
					    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
					    // The chooser is shown with an empty title.
					    torvoDorSingleton.activity.startActivity(Intent.createChooser(share, ""));
			 		}else{
				        // Text-only share: same text and subject but no EXTRA_STREAM, while the
				        // type stays image/jpg.
				        String shareStringFormat = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
				        String shareString = String.format(shareStringFormat,String.format("%.0f",torvoDorSingleton.speedTestPing),String.format("%.2f",torvoDorSingleton.speedTestDownloadAv),String.format("%.2f",torvoDorSingleton.speedTestUploadAv));
					    Intent share = new Intent(); 
					    share.setAction(Intent.ACTION_SEND);
					    share.setType("image/jpg");
					    share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");
						share.putExtra(Intent.EXTRA_TEXT, shareString);
					    torvoDorSingleton.activity.startActivity(Intent.createChooser(share, ""));
			 		}
		 		}else{
		 			// Mirrors the after-test branch, using the spot values and the subject
		 			// "TorvoDor Result".
		 			Bitmap image=createBitmapToShareSpot();
			 		String extr = torvoDorSingleton.activity.getCacheDir().toString();
			 		File myPath = new File(extr, "TorvoDor-Speedtest.jpg");
			 		try {
			 			FileOutputStream fos;
						fos = new FileOutputStream(myPath);
						image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.flush();
				        fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
			 		SharedPreferences preferences = torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);      
			 		if(preferences.getBoolean("attachImageWhenSharing", true) == true){
						File imagePath = new File(torvoDorSingleton.activity.getCacheDir(), "TorvoDor-Speedtest.jpg");
					    imagePath.setReadable(true, false);
				        String shareStringFormat = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
				        String shareString = String.format(shareStringFormat,String.format("%.0f",torvoDorSingleton.spotValuesForSharingPing),String.format("%.2f",torvoDorSingleton.spotValuesForSharingDownload),String.format("%.2f",torvoDorSingleton.spotValuesForSharingUpload));
					    Intent share = new Intent();
					    share.setAction(Intent.ACTION_SEND);
					    share.setType("image/jpg");
					    share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor Result");
						share.putExtra(Intent.EXTRA_TEXT, shareString);
					    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
					    torvoDorSingleton.activity.startActivity(Intent.createChooser(share, ""));
			 		}else{
				        String shareStringFormat = torvoDorSingleton.activity.getResources().getString(R.string.ShareText);
				        String shareString = String.format(shareStringFormat,String.format("%.0f",torvoDorSingleton.spotValuesForSharingPing),String.format("%.2f",torvoDorSingleton.spotValuesForSharingDownload),String.format("%.2f",torvoDorSingleton.spotValuesForSharingUpload));
					    Intent share = new Intent(); 
					    share.setAction(Intent.ACTION_SEND);
					    share.setType("image/jpg");
					    share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor Result");
						share.putExtra(Intent.EXTRA_TEXT, shareString);
					    torvoDorSingleton.activity.startActivity(Intent.createChooser(share, ""));
			 		}
		 		}
		 		dismiss();
		 		break;
		 	// The tweet and Facebook buttons only close the dialog.
		 	case R.id.speedtest_share_results_tweet:
		 		dismiss();
		 		break;
		 	case R.id.speedtest_share_results_facebook:
		 		dismiss();
		 		break;
		 	case R.id.speedtest_share_results_do_not_ask_again:
		 		// The opt-out key depends on the context, askToShareAfterTest or
		 		// askToShareAfterAddingSpot, and is set to false; commit writes synchronously
		 		// before the dialog closes.
		 		if(afterTest){
		 			torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("askToShareAfterTest", false).commit();
		 		}else{
		 			torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("askToShareAfterAddingSpot", false).commit();
		 		}	
		 		dismiss();
		 		break;
		 	// Closes without saving anything or changing preferences.
		 	case R.id.speedtest_share_results_not_now:
	 			dismiss();
		 		break;
		 	default:
		 		break;
		 	}
		 }

		/**
		 * Finds the file path behind a media content URI by querying its DATA column and reading
		 * the first row. The URI must match a row, and the cursor is closed in finally whether the
		 * read returns or throws.
		 */
		public static String getRealPathFromUri(Context context, Uri contentUri) {
		    Cursor cursor = null;
		    try { 
		    	String[] proj = {MediaStore.Images.Media.DATA};
		    	cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
		    	int column_index = cursor
		                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    	cursor.moveToFirst();
		        return cursor.getString(column_index);
		    } finally {
		    	if (cursor != null) {
		    		cursor.close();
		    	}
		    }
		 } 
		
		/**
		 * Renders the speed-test result card from share_speedtest_screen, with ping, download,
		 * upload and a stamp line. It returns the card as a bitmap sized to the layout's natural
		 * width and height.
		 */
		@SuppressLint("SimpleDateFormat") private Bitmap createBitmapToShare(){
			// CreateLayoutinflater for calling the layout to load to calculate the width and height
			LayoutInflater mInflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Assign that layout to a view
			LinearLayout view=new LinearLayout(MainActivity.context);
			// attachToRoot true places the inflated layout inside the wrapper LinearLayout, and
			// the wrapper is what gets measured and drawn.
			mInflater.inflate(R.layout.share_speedtest_screen, view, true);
			TextView tvPing = (TextView)view.findViewById(R.id.share_speedtest_TextViewPingSpeed);
			TextView tvDSpeed = (TextView)view.findViewById(R.id.share_speedtest_TextViewDSpeed);
			TextView tvUSpeed = (TextView)view.findViewById(R.id.share_speedtest_TextViewUSpeed);
			TextView tvStamp = (TextView)view.findViewById(R.id.share_speedtest_namestamp);
			// Set values of the text views  
			double ping=torvoDorSingleton.speedTestPing;
			double dSpeed=torvoDorSingleton.speedTestDownloadAv;
			double uSpeed=torvoDorSingleton.speedTestUploadAv;
			Date testDate = torvoDorSingleton.speedTestDate;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = df.format(testDate);
	 		String stamp;
	 		// speedTestConnectionType must not be null here. WiFi gives "SSID - date", Cellular
	 		// gives "carrier - subtype - date", and any other type gives the date alone.
	 		if(torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("WiFi")){
				stamp = torvoDorSingleton.speedTestSSID+" - "+dateString;
			}else if(torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("Cellular")){
				stamp = torvoDorSingleton.speedTestCarrier+" - "+torvoDorSingleton.speedTestConnectionSubType+" - "+dateString;
			}else{
				stamp = dateString;
			}
			// A ping of zero or less is shown as "failed" in grey instead of a number.
			if(ping<=0){
				tvPing.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorGrey));
				tvPing.setText("failed");
			}else{
				tvPing.setTextColor(pingColor(ping));
				tvPing.setText(String.format("%.0f", ping));
			}
			// A download of zero or less shows "0" in red; an upload of zero or less below shows
			// "0" in grey.
			if(dSpeed<=0){
				tvDSpeed.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorRed));
				tvDSpeed.setText(String.format("%.0f",0.0));
			}else{
				// Download is halved before colouring, so it only reaches full green at 12; for
				// example, 8 becomes speedColor(4), giving R 211 and G 160.
				tvDSpeed.setTextColor(speedColor(dSpeed/2));
				tvDSpeed.setText(String.format("%.2f",dSpeed));
			}
			if(uSpeed<=0){
				tvUSpeed.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorGrey));
				tvUSpeed.setText(String.format("%.0f",0.0));
			}else{
				tvUSpeed.setTextColor(speedColor(uSpeed));
				tvUSpeed.setText(String.format("%.2f",uSpeed));
			}
			tvStamp.setText(stamp);
			// Measure the size that this views will have when rendered
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// UNSPECIFIED specs let the view take its natural size, and layout then gives the
			// children their positions so draw can paint them. Bitmap.createBitmap throws if the
			// measured width or height is 0.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// Create a bitmap with that sizes, we need ARGB to have transparency
			Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			// Create a canvas with that bitmap
			Canvas canvas = new Canvas(bitmap);
			// Ask the view to paint on that canvas
			view.draw(canvas);
			return bitmap;
		}
		    
		/**
		 * Renders the spot result card from share_torvodor, with the name and date in separate
		 * views. Values are formatted and coloured exactly as in createBitmapToShare, including
		 * the halved download.
		 */
		@SuppressLint("SimpleDateFormat") private Bitmap createBitmapToShareSpot(){
			// CreateLayoutinflater for calling the layout to load to calculate the width and height
			LayoutInflater mInflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Assign that layout to a view
			LinearLayout view=new LinearLayout(MainActivity.context);
			mInflater.inflate(R.layout.share_torvodor, view, true);
			TextView tvPing = (TextView)view.findViewById(R.id.share_torvodor_values_PingSpeed);
			TextView tvDSpeed = (TextView)view.findViewById(R.id.share_torvodor_values_DSpeed);
			TextView tvUSpeed = (TextView)view.findViewById(R.id.share_torvodor_values_USpeed);
			TextView tvName = (TextView)view.findViewById(R.id.share_torvodor_name);
			TextView tvDate = (TextView)view.findViewById(R.id.share_torvodor_date);
			// Set values of the text views  
			double ping=torvoDorSingleton.spotValuesForSharingPing;
			double dSpeed=torvoDorSingleton.spotValuesForSharingDownload;
			double uSpeed=torvoDorSingleton.spotValuesForSharingUpload;
			String nameString = torvoDorSingleton.spotValuesForSharingName;
			tvName.setText(nameString);
			Date testDate = torvoDorSingleton.spotValuesForSharingDate;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = df.format(testDate);
			tvDate.setText(dateString);
			if(ping<=0){
				tvPing.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorGrey));
				tvPing.setText("failed");
			}else{
				tvPing.setTextColor(pingColor(ping));
				tvPing.setText(String.format("%.0f", ping));
			}
			if(dSpeed<=0){
				tvDSpeed.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorRed));
				tvDSpeed.setText(String.format("%.0f",0.0));
			}else{
				tvDSpeed.setTextColor(speedColor(dSpeed/2));
				tvDSpeed.setText(String.format("%.2f",dSpeed));
			}
			if(uSpeed<=0){
				tvUSpeed.setTextColor(MainActivity.context.getResources().getColor(R.color.torvoDorGrey));
				tvUSpeed.setText(String.format("%.0f",0.0));
			}else{
				tvUSpeed.setTextColor(speedColor(uSpeed));
				tvUSpeed.setText(String.format("%.2f",uSpeed));
			}
			// Measure the size that this views will have when rendered
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// Create a bitmap with that sizes, we need ARGB to have transparency
			Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			// Create a canvas with that bitmap
			Canvas canvas = new Canvas(bitmap);
			// Ask the view to paint on that canvas
			view.draw(canvas);
			return bitmap;
		}
		
		/**
		 * Maps a rate to an opaque colour: 6 or more gives green 0x79BE29, 1 or less gives red
		 * 0xBE2E29, and two linear ramps pass through orange between them. The int casts truncate
		 * toward zero.
		 */
		private int speedColor(double speed){
			int R, G, B;
			if (speed>=6){
				R=(int) 0x79;
				G=(int) 0xbe;
				B=(int) 0x29;
			}else if(speed>3){
				double Rfloat=-43*speed+383;
				R=(int) Rfloat;
				double Gfloat=13*speed+108;
				G=(int) Gfloat;
				B=(int) 0x29;
			}else if(speed>1){
				double Rfloat=31*speed+159;
				R=(int)Rfloat;
				float Gfloat=(float) (51*speed-5.5);
				G=(int) Gfloat;
				B=(int) 0x29;
			}else{
				R=(int) 0xbe;
				G=(int) 0x2e;
				B=(int) 0x29;
			}
			return getIntFromColor(R, G, B);
		}
		
		/**
		 * Colours ping inversely: below 50 is green and 300 or more is red.
		 */
		private int pingColor(double ping){
			int R, G, B;
			if (ping<50){
				R=(int) 0x79;
				G=(int) 0xbe;
				B=(int) 0x29;
			}else if(ping<150){
				float Rfloat=(float) (1.0*ping+55.5);
				R=(int) Rfloat;
				float Gfloat=(float) (0.0*ping+210.5);
				G=(int) Gfloat;
				B=(int) 0x29;
			}else if(ping<300){
				float Rfloat=(float) (0.00*ping+190);
				R=(int) Rfloat;
				float Gfloat=(float) (0.0*ping+46);
				G=(int) Gfloat;
				B=(int) 0x29;
			}else{
				R=(int) 0xbe;
				G=(int) 0x2e;
				B=(int) 0x29;
			}
			return getIntFromColor(R, G, B);
		}
		
		/**
		 * Packs three channels into an opaque ARGB int; for example, (0x79, 0xBE, 0x29) becomes
		 * 0xFF79BE29.
		 */
		private int getIntFromColor(int Red, int Green, int Blue){
		    Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
		    Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
		    Blue = Blue & 0x000000FF; //Mask out anything not blue.

		    return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
		}
}
