/*
 * Shows the stored speed test history for one network, named by the "SSID" intent extra, as a
 * sortable list with a block of averages and a row of per-activity quality icons. onCreate loads
 * the public entries list, wires the list, swipe refresh, sort buttons and the two buttons, then
 * calls showAverages. showAverages creates the share icons and rates them through
 * updateQualityIcons only when all three averages exist. The sort handlers, reloadEntries and the
 * item click listener all read the same entries field and tell the list adapter to redraw.
 * sortMode and the five order flags are state shared by the sort handlers, and applyColors must
 * run before each handler highlights its own column.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.torvodor.analytics.Analytics;
import org.torvodor.database.SpeedTest;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.speedtest.SpeedColors;
import org.torvodor.speedtest.SpeedTestHistory;

import unnamed.ThemeColors;
import unnamed.LayoutRes;
import unnamed.ColorKeys;
import unnamed.IdRes;
import unnamed.StringRes;
import unnamed.IconRes;
import unnamed.BoolRes;

/**
 * Keeps its state in public fields; activity is set to this so the anonymous listeners can hand
 * the activity to dialogs and call finish on it.
 */
public class HistoryOneTypeActivity extends Activity implements Serializable {

    /**
     * Loaded once in onCreate and afterwards only emptied and refilled in place by reloadEntries,
     * so the listeners that read this field keep working with the same list object.
     */
    public List<SpeedTest> entries;
    public Activity activity = this;
    public ListView listView;
    public String ssid;

    /**
     * Starts at 1, so the very first tap on the date button flips dateOrder instead of merely
     * selecting the date column.
     */
    public int sortMode = 1; // 1 = date, 0 = connection, 2 = ping, 3 = download, 4 = upload

    /**
     * One remembered direction per column. A tap on the already active column flips it, and a tap
     * on another column reuses that column's last direction. true lights the column's Up indicator
     * and false its Down indicator.
     */
    public Boolean connectionOrder = true;

    public Boolean dateOrder = true;

    public Boolean pingOrder = true;

    public Boolean downloadOrder = true;

    public Boolean uploadOrder = true;

    public boolean fromNotification = false; // false = the activity wasn't started from notification
    public ThemeColors themeManager = new ThemeColors();

    public final SpeedTestHistory historyStore = new SpeedTestHistory();

    /**
     * Stay null until setupShareIcons runs, which happens only when showAverages finds all three
     * averages; updateQualityIcons checks each of them for null.
     */
    public ImageView emailIcon;
    public ImageView browserIcon;
    public ImageView gameIcon;
    public ImageView streamIcon;
    public ImageView videoChatIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeManager.applyTheme(this, "Dark");
        setContentView(LayoutRes. history_one_type_activity);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // -1 marks a launch without a notification id; any other value cancels that notification
        // as soon as this history is opened.
        int notificationId = getIntent().getIntExtra("ID", -1);
        if (notificationId != -1) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        ssid = this.getIntent().getStringExtra("SSID");
        // Concatenating with an empty string makes a missing extra log as the text null.
        Log.e("ssid", ssid+"");

        fromNotification = this.getIntent().getBooleanExtra("Notification", false);

        Analytics datasource = new Analytics(this);
        // Called with the SSID and null for the other five arguments; reloadEntries repeats the
        // same call.
        entries = historyStore.getSpeedTestHistory(this,ssid,null,null,null,null,null);

        final SwipeRefreshLayout refreshLayout = findViewById(IdRes.swipeRefresh);
        // refresh reloads synchronously inside this callback, so the spinner can be stopped right
        // after it returns.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                refreshLayout.setRefreshing(false);
            }});

        HistoryListAdapter adapter = new HistoryListAdapter(this,entries);
        listView = findViewById(IdRes.historyList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row is looked up by position in the entries field. The dialog's
                // window background is cleared before show() so only the dialog's own layout is
                // drawn.
                HistoryListOptionsDialog dialog = new HistoryListOptionsDialog(activity, entries.get(position));

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        setupSortButtons();

        // Requested for this SSID with a null operator; showAverages uses the same two arguments
        // for the sample count.
        showAverages(ssid, null);

        Button ssidButton = findViewById(IdRes.ssidButton);
        ssidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AutomaticNotificationSetupDialog dialog = new AutomaticNotificationSetupDialog(activity, ssid);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        // summary is a boolean resource. When it is false, the button that opens the automatic
        // notification setup is removed from the layout with GONE, not just hidden.
        boolean value =getResources().getBoolean(BoolRes. summary);
        if(!value){
            ssidButton.setVisibility(View.GONE);
        }
        Button backButton = findViewById(IdRes.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only when started from a notification is MainActivity launched, by a component
                // whose package is the appPackage string and whose class is that string plus
                // .MainActivity. In both cases this activity then finishes.
                if (fromNotification) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(HistoryOneTypeActivity.this.getResources().getString(StringRes.appPackage)
                            , HistoryOneTypeActivity.this.getResources().getString(StringRes.appPackage)+".MainActivity"));
                    startActivity(intent);
                }
                activity.finish();
            }
        });
    }

    /**
     * Each of the five handlers follows the same steps. It resets every column with applyColors
     * and highlights its own label. It flips its order flag only if it is already the active
     * sortMode, then lights Up or Down for the resulting direction. Finally it records its
     * sortMode, sorts entries by its key and notifies the adapter. Trace from the start state
     * (sortMode 1, all flags true): tapping Ping lights sortPingUp and sorts with true, tapping
     * Ping again flips pingOrder to false and lights sortPingDown, and tapping Date then keeps
     * dateOrder true.
     */
    public final void setupSortButtons() {
        View sortSsidButton = findViewById(IdRes.sortConnectionButton);
        sortSsidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must run first: it paints all five columns inactive so the previously active
                // column does not stay highlighted.
                applyColors();
                TextView sortSsidText = findViewById(IdRes.sortConnectionText);
                sortSsidText.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));

                // Compares against the old sortMode, which is why sortMode is only overwritten
                // after this check and the indicator choice.
                if (sortMode == 0) connectionOrder = !connectionOrder;
                if (connectionOrder) {
                    findViewById(IdRes.sortConnectionUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                else {
                    findViewById(IdRes.sortConnectionDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                sortMode = 0;
                // The string key picks the column inside sortHistoryList; the adapter is notified
                // afterwards so the list redraws in the new order.
                historyStore.sortHistoryList(entries, connectionOrder, "Connection");

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
        View sortDateButton = findViewById(IdRes.sortDateButton);
        sortDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyColors();
                TextView sortDateText = findViewById(IdRes.sortDateText);
                sortDateText.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));

                // Because sortMode starts at 1, the first tap here turns dateOrder from true to
                // false and lights sortDateDown.
                if (sortMode == 1) dateOrder = !dateOrder;
                if (dateOrder) {
                    findViewById(IdRes.sortDateUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                else {
                    findViewById(IdRes.sortDateDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                sortMode = 1;

                historyStore.sortHistoryList(entries, dateOrder, "Date");

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
        View sortPingButton = findViewById(IdRes.sortPingButton);
        sortPingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyColors();
                // Ping, download and upload each have a symbol and a text label, and both are
                // highlighted; connection and date only have a text label.
                TextView sortPingSymbol = findViewById(IdRes.sortPingSymbol);
                sortPingSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));
                TextView sortPingText = findViewById(IdRes.sortPingText);
                sortPingText.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));

                if (sortMode == 2) pingOrder = !pingOrder;
                if (pingOrder) {
                    findViewById(IdRes.sortPingUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                else {
                    findViewById(IdRes.sortPingDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                sortMode = 2;

                historyStore.sortHistoryList(entries, pingOrder, "Ping");

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
        View sortDownloadButton = findViewById(IdRes.sortDownloadButton);
        sortDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColors();
                TextView sortDownloadSymbol = findViewById(IdRes.sortDownloadSymbol);
                sortDownloadSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));
                TextView sortDownloadText = findViewById(IdRes.sortDownloadText);
                sortDownloadText.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));

                if (sortMode == 3) downloadOrder = !downloadOrder;
                if (downloadOrder) {
                    findViewById(IdRes.sortDownloadUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                else {
                    findViewById(IdRes.sortDownloadDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                sortMode = 3;

                historyStore.sortHistoryList(entries, downloadOrder, "Download");

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
        View sortUploadButton = findViewById(IdRes.sortUploadButton);
        sortUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColors();
                TextView sortUploadSymbol = findViewById(IdRes.sortUploadSymbol);
                sortUploadSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));
                TextView sortUploadText = findViewById(IdRes.sortUploadText);
                sortUploadText.setTextColor(themeManager.colorFor(activity, ColorKeys.highlight));

                if (sortMode == 4) uploadOrder = !uploadOrder;
                if (uploadOrder) {
                    findViewById(IdRes.sortUploadUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                else {
                    findViewById(IdRes.sortUploadDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.highlight));
                }
                sortMode = 4;

                historyStore.sortHistoryList(entries, uploadOrder, "Upload");

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
    }

    /**
     * Makes the five activity icons visible and stores them in the fields that updateQualityIcons
     * reads. Each tap opens showShareDialog with a lowercase type key that matches one of its
     * branches. On a later call, setOnClickListener simply replaces the earlier listeners.
     */
    public final void setupShareIcons() {
        emailIcon = findViewById(IdRes.shareEmailIcon);
        emailIcon.setVisibility(View.VISIBLE);
        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog("email");
            }
        });

        browserIcon = findViewById(IdRes.shareBrowserIcon);
        browserIcon.setVisibility(View.VISIBLE);
        browserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog("browser");
            }
        });

        gameIcon = findViewById(IdRes.shareGameIcon);
        gameIcon.setVisibility(View.VISIBLE);
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog("game");
            }
        });

        streamIcon = findViewById(IdRes.shareStreamIcon);
        streamIcon.setVisibility(View.VISIBLE);
        streamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog("stream");
            }
        });

        videoChatIcon = findViewById(IdRes.shareVideoChatIcon);
        videoChatIcon.setVisibility(View.VISIBLE);
        videoChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog("videochat");
            }
        });
    }

    /**
     * Builds a new dialog from share_activity on every call and fills it for one activity type.
     * goodIcon and goodRating get the header icon and title, and fairIcon gets the description.
     * fairRating with weakIcon, weakRating with poorIcon, and poorRating with failIcon get the
     * good, fair and poor icon and text pairs.
     */
    public final void showShareDialog(String typeStr){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.share_activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView goodIcon = dialog.findViewById(IdRes.ratingHeaderIcon);
        TextView goodRating = dialog.findViewById(IdRes.ratingTitle);

        TextView fairIcon = dialog.findViewById(IdRes.ratingDescription);
        ImageView fairRating =  dialog.findViewById(IdRes.ratingGoodIcon);

        TextView weakIcon = dialog.findViewById(IdRes.ratingGoodText);
        ImageView weakRating = dialog.findViewById(IdRes.ratingFairIcon);

        TextView poorIcon =  dialog.findViewById(IdRes.ratingFairText);
        ImageView poorRating = dialog.findViewById(IdRes.ratingPoorIcon);

        TextView failIcon =  dialog.findViewById(IdRes.ratingPoorText);

        // typeStr is compared ignoring case; a value that matches no branch leaves the layout's
        // own content in place.
        if (typeStr.equalsIgnoreCase("email")) {
            goodIcon.setImageResource(IconRes.emailIcon);
            fairRating.setImageResource(IconRes.emailGood);
            weakRating.setImageResource(IconRes.emailFair);
            poorRating.setImageResource(IconRes.emailPoor);

            goodRating.setText(StringRes.emailTitle);
            fairIcon.setText(StringRes.emailDescription);
            weakIcon.setText(StringRes.emailGoodText);
            poorIcon.setText(StringRes.emailFairText);
            failIcon.setText(StringRes.emailPoorText);
        }
        else if (typeStr.equalsIgnoreCase("browser")) {
            goodIcon.setImageResource(IconRes.browserIcon);
            fairRating.setImageResource(IconRes.browserGood);
            weakRating.setImageResource(IconRes.browserFair);
            poorRating.setImageResource(IconRes.browserPoor);

            goodRating.setText(StringRes.browserTitle);
            fairIcon.setText(StringRes.browserDescription);
            weakIcon.setText(StringRes.browserGoodText);
            poorIcon.setText(StringRes.browserFairText);
            failIcon.setText(StringRes.browserPoorText);
        }
        else if (typeStr.equalsIgnoreCase("game")) {
            goodIcon.setImageResource(IconRes.gameIcon);
            fairRating.setImageResource(IconRes.gameGood);
            weakRating.setImageResource(IconRes.gameFair);
            poorRating.setImageResource(IconRes.gamePoor);

            goodRating.setText(StringRes.gameTitle);
            fairIcon.setText(StringRes.gameDescription);
            weakIcon.setText(StringRes.gameGoodText);
            poorIcon.setText(StringRes.gameFairText);
            failIcon.setText(StringRes.gamePoorText);
        }
        else if (typeStr.equalsIgnoreCase("stream")) {
            goodIcon.setImageResource(IconRes.streamIcon);
            fairRating.setImageResource(IconRes.streamGood);
            weakRating.setImageResource(IconRes.streamFair);
            poorRating.setImageResource(IconRes.streamPoor);

            goodRating.setText(StringRes.streamTitle);
            fairIcon.setText(StringRes.streamDescription);
            weakIcon.setText(StringRes.streamGoodText);
            poorIcon.setText(StringRes.streamFairText);
            failIcon.setText(StringRes.streamPoorText);
        }
        else if (typeStr.equalsIgnoreCase("videochat")) {
            goodIcon.setImageResource(IconRes.videoChatIcon);
            fairRating.setImageResource(IconRes.videoChatGood);
            weakRating.setImageResource(IconRes.videoChatFair);
            poorRating.setImageResource(IconRes.videoChatPoor);

            goodRating.setText(StringRes.videoChatTitle);
            fairIcon.setText(StringRes.videoChatDescription);
            weakIcon.setText(StringRes.videoChatGoodText);
            poorIcon.setText(StringRes.videoChatFairText);
            failIcon.setText(StringRes.videoChatPoorText);
        }
        Button close = dialog.findViewById(IdRes.ratingCloseButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        if(activity!=null) {
            try {
                // Copies the dialog window's current attributes and widens only the width to
                // MATCH_PARENT. It applies them after show(), so the shown window takes the full
                // width.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Refills entries with the same store call as onCreate while keeping the list object itself.
     * Listeners reading the field then see the new rows, and the adapter is told to redraw.
     */
    public void reloadEntries() {

        int mode = sortMode;
        // removeAll with the list itself as argument removes every element, leaving an empty list
        // with the same identity.
        entries.removeAll(entries);

        List<SpeedTest> entries2 = historyStore.getSpeedTestHistory(this,ssid,null,null,null,null,null);

        entries.addAll(entries2);

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Paints every sort label with textInactive and all ten Up and Down indicators with
     * indicatorInactive, so a sort handler only needs to highlight its own column afterwards.
     */
    public final void applyColors() {

        TextView sortSsidText = findViewById(IdRes.sortConnectionText);
        sortSsidText.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));

        TextView sortDateText = findViewById(IdRes.sortDateText);
        sortDateText.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));

        TextView sortPingSymbol = findViewById(IdRes.sortPingSymbol);
        sortPingSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));

        TextView sortPingText = findViewById(IdRes.sortPingText);
        sortPingText.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));

        TextView sortDownloadSymbol = findViewById(IdRes.sortDownloadSymbol);
        sortDownloadSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));
        TextView sortDownloadText = findViewById(IdRes.sortDownloadText);
        sortDownloadText.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));

        TextView sortUploadSymbol = findViewById(IdRes.sortUploadSymbol);
        sortUploadSymbol.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));
        TextView sortUploadText = findViewById(IdRes.sortUploadText);
        sortUploadText.setTextColor(themeManager.colorFor(activity, ColorKeys.textInactive));


        findViewById(IdRes.sortConnectionUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
        findViewById(IdRes.sortConnectionDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));

        findViewById(IdRes.sortDateUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
        findViewById(IdRes.sortDateDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));

        findViewById(IdRes.sortPingUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
        findViewById(IdRes.sortPingDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));

        findViewById(IdRes.sortDownloadUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
        findViewById(IdRes.sortDownloadDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));

        findViewById(IdRes.sortUploadUp).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
        findViewById(IdRes.sortUploadDown).setBackgroundColor(themeManager.colorFor(activity, ColorKeys.indicatorInactive));
    }

    /**
     * Rates each activity as good, fair or poor against fixed thresholds. The good test is checked
     * first and the first matching branch wins; any failed condition drops to the next tier.
     * Example with ping 150, download 10, upload 2: email is good (10 ≥ 5, 2 ≥ 1) and browser is
     * good (150 ≤ 200, 10 ≥ 5). Game is fair (150 > 100 but ≤ 300), stream is fair (10 < 25 but ≥
     * 3), and video chat is fair (150 > 100 but ≤ 400, with 10 and 2 both ≥ 1).
     */
    public final void updateQualityIcons(double ping, double download, double upload) {

        // Each null check skips an icon that setupShareIcons has not yet found.
        if (emailIcon != null) {
            // Email ignores ping and rates only download and upload.
            if (download >= 5.0 && upload >= 1.0) {
                emailIcon.setImageResource(IconRes.emailGood);
            }
            else if (download >= 0.5 && upload >= 0.1) {
                emailIcon.setImageResource(IconRes.emailFair);
            }
            else {
                emailIcon.setImageResource(IconRes.emailPoor);
            }
        }

        if (browserIcon != null) {
            // Browser ignores upload; a ping above 998 rates poor whatever the download.
            if (ping <= 200.0 && download >= 5.0) {
                browserIcon.setImageResource(IconRes.browserGood);
            }
            else if (ping <= 998.0 && download >= 0.5) {
                browserIcon.setImageResource(IconRes.browserFair);
            }
            else {
                browserIcon.setImageResource(IconRes.browserPoor);
            }
        }
        if (gameIcon != null) {
            // Game good and fair share the same 0.5 minimum for download and upload and differ
            // only in ping, so ping 250 with download 0.4 rates poor.
            if (ping <= 100.0 && download >= 0.5 && upload >= 0.5) {
                gameIcon.setImageResource(IconRes.gameGood);
            }
            else if (ping <= 300.0 && download >= 0.5 && upload >= 0.5) {
                gameIcon.setImageResource(IconRes.gameFair);
            }
            else {
                gameIcon.setImageResource(IconRes.gamePoor);
            }
        }

        if (streamIcon != null) {
            // Stream rates download alone, e.g. 24.9 is fair and 2.9 is poor.
            if (download >= 25.0) {
                streamIcon.setImageResource(IconRes.streamGood);
            }
            else if (download >= 3.0) {
                streamIcon.setImageResource(IconRes.streamFair);
            }
            else {
                streamIcon.setImageResource(IconRes.streamPoor);
            }
        }

        if (videoChatIcon != null) {
            // Video chat needs all three values; ping 80 with download 5 and upload 3 misses good
            // because upload is below 4, and rates fair.
            if (ping <= 100.0 && download >= 4.0 && upload >= 4.0) {
                videoChatIcon.setImageResource(IconRes.videoChatGood);
            }
            else if (ping <= 400.0 && download >= 1.0 && upload >= 1.0) {
                videoChatIcon.setImageResource(IconRes.videoChatFair);
            }
            else {
                videoChatIcon.setImageResource(IconRes.videoChatPoor);
            }
        }
    }

    /**
     * Reads averages and standard deviations from Analytics for the connection and operator,
     * passing null for the two remaining arguments, and fills the averages block. A null map
     * leaves the whole block untouched. Each value row is filled only when both its average and
     * its deviation are present.
     */
    public final void showAverages(String connectionName, String operator) {
        Analytics datasource = new Analytics(activity);

        HashMap<String, Float> averageValues = datasource.averageHistoricalSpeed(connectionName, operator, null, null);

        if (averageValues != null) {
            // Get the three main values
            Float ping = averageValues.get("Av_Ping");
            Float download = averageValues.get("Av_Download");
            Float upload = averageValues.get("Av_Upload");

            // Values shown after the ± sign
            Float pingDeviation = averageValues.get("SD_Ping");
            Float downloadDeviation = averageValues.get("SD_Download");
            Float uploadDeviation = averageValues.get("SD_Upload");

            // Get sample size
            int sampleSize = datasource.numberOfSpeedTestsInPeriod(connectionName, operator, null, null);

            TextView averagesTitle = findViewById(IdRes.averagesTitle);
            TextView averagesCount = findViewById(IdRes.averagesCount);

            averagesTitle.setVisibility(View.VISIBLE);
            averagesTitle.setText("Average Values");

            findViewById(IdRes.averagesContainer).setVisibility(View.VISIBLE);

            TextView averagesName = findViewById(IdRes.averagesName);

            // A null connection name hides the name line instead of showing the text null.
            if (connectionName == null) {
                averagesName.setVisibility(View.GONE);
            }
            else {
                averagesName.setVisibility(View.VISIBLE);
                averagesName.setText(connectionName);
            }
            averagesCount.setVisibility(View.VISIBLE);
            averagesCount.setText("#" + sampleSize);

            SpeedColors colors = new SpeedColors();

            // Set ping
            TextView pingView = findViewById(IdRes.averagePing);
            if (ping != null && pingDeviation != null) {
                // String.format uses the default locale, so the decimal separator can be a comma.
                // %.0f rounds, e.g. ping 42.6 with deviation 5.4 shows 43 ± 5.
                pingView.setText(String.format("%.0f ± %.0f", ping, pingDeviation));
                pingView.setTextColor(colors.pingColor(ping));
                pingView.setVisibility(View.VISIBLE);
            }

            // Set download
            TextView downloadView = findViewById(IdRes.averageDownload);
            if (download != null && downloadDeviation != null) {
                // Two decimals, e.g. download 12.3 with deviation 1.25 shows 12.30 ± 1.25.
                downloadView.setText(String.format("%.2f ± %.2f", download, downloadDeviation));
                // Each value gets its color from its own SpeedColors method, chosen from the
                // average alone and not from the deviation.
                downloadView.setTextColor(colors.downloadSpeedColor(download));
                downloadView.setVisibility(View.VISIBLE);
            }

            // Set upload
            TextView uploadView = findViewById(IdRes.averageUpload);
            if (upload != null && uploadDeviation != null) {
                uploadView.setText(String.format("%.2f ± %.2f", upload, uploadDeviation));
                uploadView.setTextColor(colors.uploadSpeedColor(upload));
                uploadView.setVisibility(View.VISIBLE);
            }

            // All three must be non-null because updateQualityIcons takes primitive doubles, and
            // unboxing a null Float would throw. setupShareIcons runs first so the icon fields are
            // filled before they are rated.
            if (ping != null && download != null && upload != null) {
                setupShareIcons();
                updateQualityIcons(ping, download, upload);
            }
        }
    }

    /**
     * This and the following lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onLowMemory(){

        super.onLowMemory();
    }

    @Override
    public void onResume(){

        super.onResume();
    }

    @Override
    public void onPause(){

        super.onPause();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    /**
     * Called by the swipe refresh listener; it only delegates to reloadEntries.
     */
    public final void refresh() {
        reloadEntries();
    }
}
