/*
 * Shows a menu of actions for one stored speed test entry and carries out the chosen one. onCreate
 * inflates the menu, wires its rows to onClick and hides rows the entry cannot use. Same-network
 * and background notifications need an SSID, remove-symbol needs an existing symbol, and share
 * needs a database ID. onClick dispatches on the tapped view's ID: it starts an activity, opens a
 * follow-up dialog, sends a share or email intent, or changes the entry's symbol, then dismisses
 * this menu. The JSON export instead asks for storage permission and leaves the menu open when
 * that permission is missing. The colour and bitmap helpers turn ping and speed values into opaque
 * RGB colours for a shareable result image.
 */
package org.torvodor.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.torvodor.database.SpeedTest;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.Broadcasts;
import org.torvodor.general.GetAttributes;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

/**
 * A title-less dialog whose rows each trigger one action on historyElement; it handles its own
 * clicks, so each wired row's listener is this instance.
 */
public class HistoryListOptionsDialog extends Dialog implements View.OnClickListener {
    public View backgroundNotifications;
    public View bandwidthCalculator;
    public View cancel;
    public View comment;
    public Dialog d;
    public View delete;
    public View detailsSame;
    public View exportJson;
    public View historyDetails;
    public View matchTests;
    public View removeSymbol;
    public View shareResults;
    /**
     * Copied from historyElement.databaseId in onCreate; when null the share row is hidden and the
     * share branch does nothing but dismiss.
     */
    Integer speedTestID;
    Spinner spinner;
    public View symbol;
    /**
     * Resolves the themed bad colour used for failed or zero values in the share bitmap.
     */
    GetAttributes getAttributes = new GetAttributes();
    public Activity activity;
    /**
     * The entry every action reads or changes; fixed by the constructor.
     */
    SpeedTest historyElement;

    /**
     * Only stores the host activity and entry; views are looked up later in onCreate, so the view
     * fields stay null until the dialog is first shown.
     */
    public HistoryListOptionsDialog(Activity activity, SpeedTest historyElement) {
        super(activity);
        this.activity = activity;
        this.historyElement = historyElement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView, or
        // the window rejects it.
        requestWindowFeature(1);
        setContentView(R.layout.history_list_options_dialog);
        this.speedTestID = this.historyElement.databaseId;
        this.historyDetails = findViewById(R.id.history_list_options_details);
        this.historyDetails.setOnClickListener(this);
        this.detailsSame = findViewById(R.id.history_list_options_same);
        this.detailsSame.setOnClickListener(this);
        // Visibility 0 is VISIBLE and 8 is GONE. The same-network row is shown only for entries
        // with an SSID, because its activity is launched with that SSID as its only extra.
        if (this.historyElement.getSSID() != null) {
            this.detailsSame.setVisibility(0);
        } else {
            this.detailsSame.setVisibility(8);
        }
        this.backgroundNotifications = findViewById(R.id.history_list_options_backgroundNotifications);
        // Needs both the boolean resource and an SSID; the click listener is attached only when
        // the row is shown.
        if (this.activity.getResources().getBoolean(R.bool.settingsBackgroundTestNotifications)
                && this.historyElement.getSSID() != null) {
            this.backgroundNotifications.setVisibility(0);
            this.backgroundNotifications.setOnClickListener(this);
        } else {
            this.backgroundNotifications.setVisibility(8);
        }
        this.comment = findViewById(R.id.history_list_options_comment);
        this.comment.setOnClickListener(this);
        this.comment.setVisibility(0);
        this.symbol = findViewById(R.id.history_list_options_change_symbol);
        this.symbol.setOnClickListener(this);
        this.symbol.setVisibility(0);
        this.removeSymbol = findViewById(R.id.history_list_options_remove_symbol);
        this.removeSymbol.setOnClickListener(this);
        // Offered only when SymbolsForHistory reports a symbol for this entry.
        if (new SymbolsForHistory().checkHistoryElementForSymbol(this.activity, this.historyElement)) {
            this.removeSymbol.setVisibility(0);
        } else {
            this.removeSymbol.setVisibility(8);
        }
        this.shareResults = findViewById(R.id.history_list_options_share_resuts);
        this.shareResults.setOnClickListener(this);
        // Without an ID there is no result link to build, so sharing is hidden; the share branch
        // checks the ID again before using it.
        if (this.speedTestID == null) {
            this.shareResults.setVisibility(8);
        }
        this.bandwidthCalculator = findViewById(R.id.history_list_options_bandwidth_calculator);
        this.bandwidthCalculator.setOnClickListener(this);
        this.exportJson = findViewById(R.id.history_list_options_export_json);
        this.exportJson.setOnClickListener(this);
        this.delete = findViewById(R.id.history_list_options_delete);
        this.delete.setOnClickListener(this);
        this.cancel = findViewById(R.id.history_list_options_cancel);
        this.cancel.setOnClickListener(this);
        // Logged once each time the menu is created, apart from the per-action events logged in
        // onClick.
        AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenu, null, false, true);
    }

    /**
     * Dispatches on the clicked view's ID. Most branches log an analytics event, and all but one
     * end with dismiss(), so the menu closes while the dialog or activity it started stays up. The
     * export branch without permission is the only path that keeps the menu open.
     */
    @Override
    public void onClick(View v) {
        String symbol;
        if (v.getId() == R.id.history_list_options_details) {
            Intent i = new Intent(this.activity, HistoryDetailsActivity.class);
            // Passes getId(), not the databaseId used for the share link, under the key
            // speedTestId.
            i.putExtra("speedTestId", this.historyElement.getId());
            this.activity.startActivity(i);
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuDetails, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_same) {
            Intent i2 = new Intent(this.activity, HistoryOneTypeActivity.class);
            i2.putExtra("SSID", this.historyElement.getSSID());
            this.activity.startActivity(i2);
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuSame, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_backgroundNotifications) {
            // The setup dialog is built from the SSID, which onCreate requires to be non-null
            // before this row is shown.
            AutomaticNotificationSetupDialog cdd2 = new AutomaticNotificationSetupDialog(this.activity, this.historyElement.getSSID());
            // ColorDrawable(0) is fully transparent, so only the dialog layout's own background is
            // drawn; the other follow-up dialogs use the same setting.
            cdd2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            cdd2.show();
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuBackgroundNotifications, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_comment) {
            new HistoryListOptionsExtraDialogs().commentDialog(this.historyElement, this.activity);
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuComment, null, false, true);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_change_symbol) {
            SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
            // An explicit symbol key on the entry wins: the set dialog opens with the symbol and
            // colour parsed out of that key, and with its last argument false.
            if (this.historyElement.getSymbol() != null) {
                symbol = this.historyElement.getSymbol();
                HistoryListOptionsSetSymbolDialog cdd = new HistoryListOptionsSetSymbolDialog(this.activity, this.historyElement, null, symbolsForHistory.symbolStringFromKey(symbol), symbolsForHistory.colorStringFromKey(symbol), false);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                cdd.show();
            } else {
                // Without a stored key, the identifier is derived. No identifier, or one with no
                // stored drawable, opens the empty select dialog. An identifier with a stored
                // drawable opens the set dialog prefilled from that identifier's stored key, with
                // the last argument true. For example, a Wi-Fi entry whose network already has a
                // symbol gets the set dialog for that network's symbol.
                symbol = symbolIdentifier();
                if (symbol == null) {
                    HistoryListOptionsSelectSymbolDialog cdd3 = new HistoryListOptionsSelectSymbolDialog(this.activity, this.historyElement, null, null, null, false);
                    cdd3.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd3.show();
                } else if (symbolsForHistory.drawableForIdentifier(this.activity, symbol, false) != null) {
                    String key = symbolsForHistory.getSymbolColorKeyForIdentifier(this.activity, symbol);
                    HistoryListOptionsSetSymbolDialog cdd22 = new HistoryListOptionsSetSymbolDialog(this.activity, this.historyElement, null, symbolsForHistory.symbolStringFromKey(key), symbolsForHistory.colorStringFromKey(key), true);
                    cdd22.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd22.show();
                } else {
                    HistoryListOptionsSelectSymbolDialog cdd32 = new HistoryListOptionsSelectSymbolDialog(this.activity, this.historyElement, null, null, null, false);
                    cdd32.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd32.show();
                }
            }
            dismiss();
        } else if (v.getId() == R.id.history_list_options_remove_symbol) {
            // An explicit symbol is cleared on the entry itself. Otherwise, the mapping stored for
            // the identifier (derived as for changing the symbol) is removed, which affects every
            // entry with that identifier.
            if (this.historyElement.getSymbol() != null) {
                removeSymbolInHistoryElement();
            } else {
                symbol = symbolIdentifier();
                if (symbol != null) {
                    SymbolsForHistory symbolsForHistory2 = new SymbolsForHistory();
                    // Nothing is removed when no drawable is stored for the identifier, though the
                    // menu still closes.
                    if (symbolsForHistory2.drawableForIdentifier(this.activity, symbol, false) != null) {
                        symbolsForHistory2.removeSymbolAndColorForIdentifier(this.activity, symbol);
                    }
                }
            }
            dismiss();
        } else if (v.getId() == R.id.history_list_options_share_resuts) {
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuShare, null, false, true);
            if (this.speedTestID != null) {
                // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale, so an ID of
                // 1234 is written into the link as 1234 on every device.
                String resultLink = String.format(Locale.ENGLISH, "https://www.results.example/result/%d", new Object[]{this.speedTestID});
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", resultLink);
                intent.setType("text/plain");
                // The VIEW intent on the same link is offered as an extra chooser entry, so the
                // user can open the result as well as send it as text.
                Intent shareIntent = new Intent("android.intent.action.VIEW");
                shareIntent.setData(Uri.parse(resultLink));
                Intent chooserIntent = Intent.createChooser(intent, this.activity.getResources().getString(R.string.Share));
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{shareIntent});
                this.activity.startActivity(chooserIntent);
            }
            dismiss();
        } else if (v.getId() == R.id.history_list_options_bandwidth_calculator) {
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuBandwidthCalculator, null, false, true);
            BandwidthCalculatorDialog cdd222 = new BandwidthCalculatorDialog(this.activity, this.historyElement);
            cdd222.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            cdd222.show();
            dismiss();
        } else if (v.getId() == R.id.history_list_options_export_json) {
            FileOutputStream fileOutputStream;
            // Both storage permissions must be held; otherwise permission is requested with code
            // 22 and the menu stays open, so the user can tap export again once it is granted.
            if (writePermissionsGranted(this.activity)) {
                Gson gson = new Gson();
                // Gson serialises the entry's fields by reflection, so the file mirrors the field
                // layout of SpeedTest.
                String outputJson = gson.toJson(this.historyElement);
                try {
                    // Mode 0 is MODE_PRIVATE: the file sits in the app's files directory and each
                    // export overwrites the previous one. A failed open or write is only printed,
                    // and the email intent below is still sent with whatever the file holds.
                    fileOutputStream = this.activity.openFileOutput("speedTest.json", 0);
                    OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
                    try {
                        osw.write(outputJson);
                        osw.flush();
                        osw.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } catch (FileNotFoundException e3) {
                    e3.printStackTrace();
                }
                // Must name the same file written above, since the attachment is read from this
                // path, not from outputJson.
                File output = new File(this.activity.getFilesDir(), "speedTest.json");
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("text/plain");
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
                emailIntent.putExtra("android.intent.extra.SUBJECT", "Android Development");
                emailIntent.putExtra("android.intent.extra.TEXT", "");
                Environment.getExternalStorageDirectory();
                // getUriForFile needs a provider registered under the authority packageName plus
                // .provider whose paths cover the files directory, or it throws. The read grant
                // flag lets the receiving mail app open the resulting content URI.
                emailIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getApplicationContext().getPackageName() + ".provider", output));
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                dismiss();
            } else {
                askForWritePermission(this.activity, 22);
            }
        } else if (v.getId() == R.id.history_list_options_delete) {
            AnalyticsEvent.log(this.activity, AnalyticsEventNames.historyMenuDelete, null, false, true);
            new HistoryListOptionsExtraDialogs().deleteDialog(this.historyElement, this.activity);
            dismiss();
        } else if (v.getId() == R.id.history_list_options_cancel) {
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Looks up the _data column for a content URI and returns that column's value from the first
     * row. The URI must yield at least one row with that column or the lookup throws; the finally
     * block closes the cursor in every case.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = new String[]{"_data"};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String string = cursor.getString(column_index);
            return string;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Renders the share layout off screen into a bitmap. The layout is inflated into a detached
     * LinearLayout, filled from item, measured at its natural size, laid out and drawn onto an
     * ARGB_8888 canvas. Ping, download and upload must be non-null, since each is unboxed.
     */
    @SuppressLint({"SimpleDateFormat"})
    private Bitmap createBitmapToShare(SpeedTest item) {
        LayoutInflater li = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        LinearLayout LinearLayoutTemp = new LinearLayout(this.activity);
        li.inflate(R.layout.share_speedtest_screen, LinearLayoutTemp, true);
        TextView TextViewPingSpeed = (TextView) LinearLayoutTemp.findViewById(R.id.share_speedtest_TextViewPingSpeed);
        TextView TextViewDSpeed = (TextView) LinearLayoutTemp.findViewById(R.id.share_speedtest_TextViewDSpeed);
        TextView TextViewUSpeed = (TextView) LinearLayoutTemp.findViewById(R.id.share_speedtest_TextViewUSpeed);
        TextView TextViewNameStamp = (TextView) LinearLayoutTemp.findViewById(R.id.share_speedtest_namestamp);
        Float fl = item.getPing();
        Float dl = item.getDownload();
        Float ul = item.getUpload();
        String sDate = "";
        Date testDate = item.getTestDate();
        if (testDate != null) {
            // The date is blank when the entry has none, so a Wi-Fi stamp then ends in a bare
            // separator after the SSID.
            sDate = new SimpleDateFormat("dd-MM-yyyy").format(testDate);
        }
        String nameStamp = sDate;
        // Wi-Fi stamps read SSID - date. Cellular ones, with type Cellular or cell in any case,
        // read carrier - subtype - date. Any other type gets the date alone.
        if (item.getConnectionType() != null && item.getConnectionType().equalsIgnoreCase("Wifi")) {
            nameStamp = item.getSSID() + " - " + sDate;
        } else if (item.getConnectionType() != null && (item.getConnectionType().equalsIgnoreCase("Cellular") || item.getConnectionType().equalsIgnoreCase("cell"))) {
            nameStamp = item.getCarrier() + " - " + item.getConnectionSub() + " - " + sDate;
        }
        // A ping of zero or less counts as a failed test and shows the word failed in the bad
        // colour; otherwise the ping is shown as a whole number and coloured by pingColor.
        if (fl.floatValue() <= 0.0f) {
            TextViewPingSpeed.setTextColor(this.getAttributes.getColorByAttributeId(this.activity, R.attr.torvoDorBad));
            TextViewPingSpeed.setText("failed");
        } else {
            int clrPing = pingColor((double) fl.floatValue());
            TextViewPingSpeed.setTextColor(clrPing);
            TextViewPingSpeed.setText(String.format("%.0f", new Object[]{fl}));
        }
        if (dl.floatValue() <= 0.0f) {
            TextViewDSpeed.setTextColor(this.getAttributes.getColorByAttributeId(this.activity, R.attr.torvoDorBad));
            TextViewDSpeed.setText(String.format("%.0f", new Object[]{Double.valueOf(0.0d)}));
        } else {
            // Download is halved before colouring, so it needs twice the upload's value for the
            // same colour: a download of 8 is coloured like an upload of 4.
            int clrDSpeed = speedColor((double) (dl.floatValue() / 2.0f));
            TextViewDSpeed.setTextColor(clrDSpeed);
            // String.format without a locale uses the device default, so the decimal separator can
            // be a comma.
            TextViewDSpeed.setText(String.format("%.2f", new Object[]{dl}));
        }
        if (ul.floatValue() <= 0.0f) {
            TextViewUSpeed.setTextColor(this.getAttributes.getColorByAttributeId(this.activity, R.attr.torvoDorBad));
            TextViewUSpeed.setText(String.format("%.0f", new Object[]{Double.valueOf(0.0d)}));
        } else {
            int clrUSpeed = speedColor((double) ul.floatValue());
            TextViewUSpeed.setTextColor(clrUSpeed);
            TextViewUSpeed.setText(String.format("%.2f", new Object[]{ul}));
        }
        TextViewNameStamp.setText(nameStamp);
        LinearLayoutTemp.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // makeMeasureSpec(0, 0) means size 0 in UNSPECIFIED mode, which lets the layout report its
        // natural width and height; layout must follow measure, or the views have no bounds to
        // draw into.
        LinearLayoutTemp.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        LinearLayoutTemp.layout(0, 0, LinearLayoutTemp.getMeasuredWidth(), LinearLayoutTemp.getMeasuredHeight());
        Bitmap screenShot = Bitmap.createBitmap(LinearLayoutTemp.getMeasuredWidth(), LinearLayoutTemp.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        LinearLayoutTemp.draw(new Canvas(screenShot));
        return screenShot;
    }

    /**
     * Maps a speed to an opaque colour with blue fixed at 41 and green rising with speed. A speed
     * of 6 or more gives (121,190). Above 3, R is 383 - 43s and G is 108 + 13s, so 4 gives
     * (211,160). Above 1, R is 159 + 31s and G is 51s - 5.5, truncated, so 2 gives (221,96). A
     * speed of 1 or less gives (190,46). The pieces nearly meet: 3 gives (252,147), and the middle
     * formula would give (254,147) there.
     */
    private int speedColor(double speedDouble) {
        int C = 41;
        int R;
        int G;
        if (speedDouble >= 6.0d) {
            R = 121;
            G = 190;
        } else {
            if (speedDouble > 3.0d) {
                R = (int) ((speedDouble * -43.0d) + 383.0d);
                G = (int) (108.0d + (speedDouble * 13.0d));
            } else if (speedDouble > 1.0d) {
                R = (int) ((31.0d * speedDouble) + 159.0d);
                G = (int) ((float) ((speedDouble * 51.0d) - 5.5d));
            } else {
                R = 190;
                G = 46;
            }
        }
        return getIntFromColor(R, G, C);
    }

    /** The identifier that a symbol is stored under when the entry holds none (see the change-symbol branch), or null. */
    private String symbolIdentifier() {
        String symbol = null;
        // NO SSID in any letter case is treated as having no network name, so the identifier falls
        // through to the connection type.
        if (this.historyElement.getSSID() != null && !this.historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
            symbol = this.historyElement.getSSID();
        } else if (this.historyElement.getConnectionType() != null && this.historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
            symbol = "Ethernet";
        } else if (this.historyElement.getConnectionType() != null && (this.historyElement.getConnectionType().equalsIgnoreCase("Cellular") || this.historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
            if (this.historyElement.getConnectionSub() != null && this.historyElement.getCarrier() != null) {
                // Cellular identifiers join subtype then carrier with no separator, or use
                // whichever one is present. A cellular entry with neither yields null, as does any
                // other connection type.
                symbol = this.historyElement.getConnectionSub() + this.historyElement.getCarrier();
            } else if (this.historyElement.getConnectionSub() != null) {
                symbol = "" + this.historyElement.getConnectionSub();
            } else if (this.historyElement.getCarrier() != null) {
                symbol = "" + this.historyElement.getCarrier();
            }
        }
        return symbol;
    }

    /**
     * Maps a ping in ms to an opaque colour, where a lower ping means greener. Under 50 it is
     * (121,190). From 50 to 150, R is ping+55 (for example 100 gives 155) and G stays 210. From
     * 150 on it is (190,46).
     */
    private int pingColor(double pingDouble) {
        int C = 41;
        int R;
        int G;
        if (pingDouble < 50.0d) {
            R = 121;
            G = 190;
        } else {
            if (pingDouble < 150.0d) {
                // Adding 0.5 before the int cast rounds to the nearest value, so R is the rounded
                // ping plus 55: 99.7 gives 155.2, stored as 155.
                R = (int) ((float) ((pingDouble * 1.0d) + 55.5d));
                G = (int) ((float) ((pingDouble * 0.0d) + 210.5d));
            } else if (pingDouble < 300.0d) {
                R = (int) ((float) ((pingDouble * 0.0d) + 190.0d));
                G = (int) ((float) ((pingDouble * 0.0d) + 46.0d));
            } else {
                R = 190;
                G = 46;
            }
        }
        return getIntFromColor(R, G, C);
    }

    /**
     * Packs an ARGB int with alpha fixed at 0xFF through the -16777216 term and each channel
     * masked to its own byte, so out-of-range values keep only their low 8 bits rather than being
     * clamped. For example, (121,190,41) gives 0xFF79BE29.
     */
    private int getIntFromColor(int Red, int Green, int Blue) {
        return (16711680 & (Red << 16)) | ((-16777216 | (65280 & (Green << 8))) | (Blue & 255));
    }

    /**
     * Result 0 is PERMISSION_GRANTED; both write and read access must be held to return true.
     */
    public boolean writePermissionsGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Requests write access only when it is not yet held; the answer goes to the activity's
     * permission result callback, with resultNmbr as the request code.
     */
    public void askForWritePermission(Activity activity, int resultNmbr) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, resultNmbr);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, resultNmbr);
            }
        }
    }

    private void removeSymbolInHistoryElement() {
        // Clears the symbol stored on the entry, then sends the same history update broadcast that
        // the comment and delete dialogs send after their changes.
        new SpeedTestHistory().changeSymbol(this.activity, this.historyElement, null);
        new Broadcasts().updateHistroyBroadcast(this.activity, true);
    }
}
