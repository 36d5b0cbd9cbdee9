package org.torvodor.history;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.torvodor.drawing.DrawHistogram;

import unnamed.ThemeColors;
import unnamed.ChartHelper;
import unnamed.SpeedTestRepository;
import unnamed.LayoutRes;
import unnamed.ColorKeys;
import unnamed.UnitConverter;
import unnamed.IdRes;
import unnamed.StringRes;
import unnamed.SpeedTestRecord;

/**
 * Its fields are shared between onCreate, updateConnectionIcon and the lifecycle callbacks;
 * updateConnectionIcon relies on speedTest having been loaded first.
 */
public class HistoryDetailsActivityOld extends Activity implements Serializable, View.OnClickListener {

    public ThemeColors themeManager = new ThemeColors();

    public View backButton;

    /**
     * Taken from the layout in onCreate; the lifecycle callbacks call it without a null check.
     */
    public MapView mapView;

    /**
     * Null when the intent has no id or the lookup returns nothing; then only the back button and
     * the bare map view are set up.
     */
    public SpeedTestRecord speedTest;

    /**
     * Turns stored speeds into the user's display unit and supplies the matching unit label.
     */
    public UnitConverter speedConverter = new UnitConverter();

    /**
     * Widens each Float to a double in a new list of the same size and order. A null list throws
     * NullPointerException, and so does a null element when it is unboxed; callers check only the
     * list for null.
     */
    public final ArrayList<Double> toDoubleList(ArrayList<Float> floatList){
        ArrayList<Double> doubleList = new ArrayList<>();
        for(Float f : floatList)
            doubleList.add((double) ((float) f));
        return doubleList;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so the activity works on the wrapped context from the start.
        super.attachBaseContext(new ThemeColors().wrapContext(base));
    }

    /**
     * Sets the connection row from speedTest, which must be non-null, choosing a branch by
     * comparing the connection type case-insensitively. "Wifi" shows a signal icon, percentage and
     * SSID; "Cellular" or "cell" show carrier, network type and a cellular label; "Ethernet" shows
     * its icon and hides subtitle and label. Any other value, null included, hides icon, subtitle
     * and label.
     */
    public final void updateConnectionIcon(){
        final ImageView connectionIcon = findViewById(IdRes.connection_icon);

        // Set connection icon and SSID
        String connectionType = speedTest.getConnectionType();
        TextView connectionText = findViewById(IdRes.connection_text);
        if(connectionType != null && connectionType.equalsIgnoreCase("Wifi")) {
            Integer signalStrength = speedTest.getWifiSignalStrength();
            if(signalStrength != null) {
                // Converts the reading to 0 to 100 and picks one of five icons by strict
                // thresholds. Example: -65 gives 50, which is not above 50, so level 2 is shown.
                // Only a result of exactly 0, reached at -95 or below, shows level 0.
                double signalStrengthPercentage = signalToPercent((double) ((int) signalStrength));
                if (signalStrengthPercentage > 75) {
                    connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiLevel4));
                }
                else if (signalStrengthPercentage > 50) {
                    connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiLevel3));
                }
                else if (signalStrengthPercentage > 25) {
                    connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiLevel2));
                }
                else if (signalStrengthPercentage > 0) {
                    connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiLevel1));
                }
                else {
                    connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiLevel0));
                }
                // Shows the whole-number percentage, for example "50%".
                connectionText.setText(((int)signalStrengthPercentage)+"%");
            }
            else{
                connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconWifiUnknown));
                // Without a reading the percentage text is hidden rather than left with its layout
                // text.
                connectionText.setVisibility(View.GONE);
            }

            String ssid = speedTest.getWifiSsid();
            TextView ssidSubtitle = findViewById(IdRes.connection_subtitle);
            if(ssid != null){
                ssidSubtitle.setText(ssid);
            }
            else{
                ssidSubtitle.setVisibility(View.GONE);
            }
        }
        else if(connectionType != null && (connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell"))) {
            connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconCellular));
            String carrierName = speedTest.getNetworkCarrier();
            if(carrierName != null) {
                connectionText.setText(carrierName);
            }
            else{
                connectionText.setVisibility(View.GONE);
            }

            String networkType = speedTest.getNetworkGeneration();
            TextView ssidSubtitle = findViewById(IdRes.connection_subtitle);
            if(networkType != null) {
                ssidSubtitle.setText(networkType);
            }
            else{
                ssidSubtitle.setVisibility(View.GONE);
            }

            TextView testNameText = findViewById(IdRes.connection_label);
            // Only the cellular branch replaces the label text; the Wi-Fi branch leaves whatever
            // the layout set.
            testNameText.setText(getResources().getString(StringRes.cellular_label));
        }
        else if(connectionType != null && (connectionType.equalsIgnoreCase("Ethernet"))) {
            // connection_text is not touched in this branch and keeps its layout value.
            connectionIcon.setImageResource(themeManager.getThemedResource(this, ColorKeys.iconEthernet));
            TextView ssidSubtitle = findViewById(IdRes.connection_subtitle);
            ssidSubtitle.setVisibility(View.GONE);
            TextView testNameText = findViewById(IdRes.connection_label);
            testNameText.setVisibility(View.GONE);
        }
        else{
            // connection_text is left as the layout set it here too; only the icon, subtitle and
            // label are hidden.
            connectionIcon.setVisibility(View.GONE);
            TextView ssidSubtitle = findViewById(IdRes.connection_subtitle);
            ssidSubtitle.setVisibility(View.GONE);
            TextView testNameText = findViewById(IdRes.connection_label);
            testNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeManager.applyTheme(this, "Light");
        this.setContentView(LayoutRes.activity_history_details_old);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Intent i = getIntent();
        // Null when the extra is absent; callers must store an Integer under this key, or the cast
        // throws ClassCastException.
        Integer speedTestID = (Integer) i.getSerializableExtra("speedTestId");
        if(speedTestID != null){
            SpeedTestRepository stc = new SpeedTestRepository();
            speedTest = stc.getSpeedTest(this, speedTestID);
        }

        backButton = findViewById(IdRes.back_button);
        // Wired before the record check so the page can always be closed.
        backButton.setOnClickListener(this);

        mapView = findViewById(IdRes.map_view);
        // Must be called before any other use of the MapView, which is why it runs before the
        // record check and before getMapAsync.
        mapView.onCreate(savedInstanceState);
        // Captured for the anonymous callback, where this would refer to the callback instead of
        // the activity.
        final HistoryDetailsActivityOld activity = this;
        if(speedTest != null) {
            Location l = speedTest.getLocation();
            if (l != null) {

                // The map is delivered asynchronously on the main thread; the captured location is
                // used once it arrives.
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            final Location loc = l;
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            // setMyLocationEnabled throws SecurityException without a location
                            // permission, so it is turned on only when fine or coarse access is
                            // granted.
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                googleMap.setMyLocationEnabled(true);
                            }
                            googleMap.getUiSettings().setZoomControlsEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                            googleMap.addMarker(new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude())));
                            // Initialises the maps library before CameraUpdateFactory is used on
                            // the next line.
                            MapsInitializer.initialize(activity);
                            // Centres the camera on the marker's position at zoom level 15.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15));
                        } catch (ClassCastException e) {
                            // Any failure while setting up the map hides it instead of crashing;
                            // all three catches end the same way.
                            mapView.setVisibility(View.GONE);
                        } catch (NumberFormatException e) {
                            mapView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            mapView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // No stored location, so the map is hidden, though it still gets the lifecycle
                // calls below.
                mapView.setVisibility(View.GONE);
            }


            TextView dateText = findViewById(IdRes.date_text);
            if (speedTest.getDate() != null) {
                // Day-month-year with 24-hour time, formatted in the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                dateText.setText(sdf.format(speedTest.date));
            } else {
                dateText.setVisibility(View.GONE);
            }

            Float ping = speedTest.getPing();
            TextView pingText = findViewById(IdRes.ping_text);
            if (ping != null) {
                // Rounds to a whole number, so a stored 23.6 shows as "24 ms".
                pingText.setText(String.format("%.0f ms", ((float) ping)));
            } else {
                pingText.setVisibility(View.GONE);
            }

            Float download = speedTest.getDownloadSpeed();
            TextView downloadText = findViewById(IdRes.download_text);
            if (download != null) {
                // Converts from Mbps into the display unit and shows two decimals, so a converted
                // 12.3 prints as "12.30" followed by the unit label.
                float d = speedConverter.convert(this, download, "Mbps");
                downloadText.setText(String.format("%.2f %s", d, speedConverter.getUnitLabel(this)));
            } else {
                downloadText.setVisibility(View.GONE);
            }

            Float upload = speedTest.getUploadSpeed();
            TextView uploadText = findViewById(IdRes.upload_text);
            if (upload != null) {
                // Same conversion and format as download.
                float u = speedConverter.convert(this, upload, "Mbps");
                uploadText.setText(String.format("%.2f %s", u, speedConverter.getUnitLabel(this)));
            } else {
                uploadText.setVisibility(View.GONE);
            }

            String server = speedTest.getServerName();
            TextView serverText = findViewById(IdRes.server_text);
            if (server != null) {
                serverText.setText(server);
            } else {
                serverText.setVisibility(View.GONE);
            }

            String serverCity = speedTest.getServerCity();
            TextView serverCityText = findViewById(IdRes.server_city_text);
            if (serverCity != null) {
                serverCityText.setText(serverCity);
            } else {
                serverCityText.setVisibility(View.GONE);
            }

            String name = speedTest.getName();
            TextView testNameText = findViewById(IdRes.test_name_text);
            if (name != null) {
                testNameText.setText(name);
            } else {
                testNameText.setVisibility(View.GONE);
            }

            updateConnectionIcon();

            // Twenty entries, all zero; the same list instance is passed to both histograms.
            ArrayList<Double> gridX = new ArrayList<Double>();
            gridX.add(00D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(00D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(00D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);
            gridX.add(0D);

            ChartHelper chartHelper = new ChartHelper();

            if(speedTest.getDownloadValues() != null) {
                // Drawn only when a series exists; each chart is added after any children its
                // layout already holds.
                DrawHistogram drawDownload = new DrawHistogram(this, toDoubleList(speedTest.getDownloadValues()), gridX, null, null, false, null, 100);
                LinearLayout downloadTimeDiagramLayout = findViewById(IdRes.download_diagram_layout);
                downloadTimeDiagramLayout.addView(drawDownload);
            }

            if(speedTest.getUploadValues() != null) {
                DrawHistogram drawUpload = new DrawHistogram(this, toDoubleList(speedTest.getUploadValues()), gridX, null, null, false, null, 100);
                LinearLayout uploadTimeDiagramLayout = findViewById(IdRes.upload_diagram_layout);
                uploadTimeDiagramLayout.addView(drawUpload);
            }
        }
    }

    /**
     * Maps the reading linearly onto 0 to 100 over the 60-unit span from -95 to -35. Example: -80
     * gives (60 - (80 - 35)) * 100 / 60 = 25. Readings at or above -35 give 100, and readings
     * below -95 give 0. The int cast truncates, so -94 gives 1 rather than 1.67.
     */
    public final int signalToPercent(double rssi){
        double top = -35D;
        double bottom = -95D;

        if(rssi >= top) return 100;
        if(rssi >= bottom) return (int) ((60D - (-rssi - 35D)) * 100D / 60D);
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Compares by id, so only the back button closes the page.
        if(v.getId() == IdRes.back_button){
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No null check here; this relies on onCreate having taken mapView from the layout.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // Pause and resume forward to the map before calling super, the reverse of the order used
        // in destroy and low-memory.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

}
