/*
 * Estimates how long it takes to move a given amount of data at a measured speed, in a full-screen
 * dialog seeded from one stored speed test. onCreate wires a download/upload toggle, an MB/GB unit
 * toggle and three text fields so that every change calls updateValues. updateValues reads the
 * fields, computes seconds and writes an "Xh Ym Zs" or "Ym Zs" string into the result view. The
 * speed fields start with the stored test's download and upload values, and the data amount starts
 * empty, so no result appears until one is typed. transferType is shared state: true selects the
 * download field and false the upload field.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

public class BandwidthCalculatorDialog extends Dialog implements View.OnClickListener{


    /**
     * Null until onCreate sets it near its end; updateValues unboxes it, so updateValues must not
     * run before that assignment.
     */
    Boolean transferType;
    public Dialog d;
    public Activity c;

    MultiStateToggleButton typeButton;
    MultiStateToggleButton unitSwitch;
    public EditText downloadSpeedText;
    public EditText uploadSpeedText;
    public EditText dataAmountText;

    public TextView transferTimeTextView;

    public Button backButton;

    GetAttributes getAttributes = new GetAttributes();

    /**
     * Supplies the initial speeds; onCreate calls doubleValue on getDownload and getUpload, so
     * both must be non-null.
     */
    SpeedTest historyElement;

    public BandwidthCalculatorDialog(Activity activity, SpeedTest historyElement) {
        super(activity);
        this.c = activity;
        this.historyElement = historyElement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bandwidth_calculator);
        // requestWindowFeature has to come before setContentView because Android rejects feature
        // requests once content is added; the layout call after it makes the dialog fill the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        backButton = (Button) findViewById(R.id.bandwidthCalculator_back);
        backButton.setOnClickListener(this);

        typeButton = (MultiStateToggleButton) findViewById(R.id.bandwidthCalculator_typeButton);
        List<String> typeList = new ArrayList<>();
        typeList.add(c.getResources().getString(R.string.Download) + " [Mbps]");
        typeList.add(c.getResources().getString(R.string.Upload) + " [Mbps]");
        typeButton.setElements(typeList);
        typeButton.setValue(0);
        typeButton.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                // Reads the toggle's current value rather than the callback argument; index 0 is
                // the Download entry added first, so it selects the download field.
                int typePos = typeButton.getValue();
                Log.e("Bandwidth", "" + typePos);
                if (typePos == 0 ) {
                    transferType = true;
                } else {
                    transferType = false;
                }
                updateValues();
            }
        });

        unitSwitch = (MultiStateToggleButton) findViewById(R.id.bandwidthCalculator_unitSwitch);
        List<String> unitList = new ArrayList<>();
        unitList.add("MB");
        unitList.add("GB");
        unitSwitch.setElements(unitList);
        unitSwitch.setValue(0);
        unitSwitch.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                updateValues();
            }
        });

        downloadSpeedText = (EditText) findViewById(R.id.bandwidthCalculator_downloadSpeed);
        // The text is set before the watcher is attached, so this setText does not call
        // updateValues while transferTimeTextView and transferType are still null. Locale.ENGLISH
        // forces a dot separator, which Double.parseDouble accepts.
        downloadSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", historyElement.getDownload().doubleValue()));
        downloadSpeedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateValues();
            }
        });


        uploadSpeedText = (EditText) findViewById(R.id.bandwidthCalculator_uploadSpeed);
        // Same order as the download field: text first, watcher second.
        uploadSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", historyElement.getUpload().doubleValue()));
        uploadSpeedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateValues();
            }
        });

        // Starts empty, so updateValues shows nothing until a data amount is entered.
        dataAmountText = (EditText) findViewById(R.id.bandwidthCalculator_dataAmount);
        dataAmountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateValues();
            }
        });

        transferTimeTextView = (TextView) findViewById(R.id.bandwidthCalculator_transferTime);

        // Set only after every view is found, then one first calculation; with the data field
        // still empty, that call leaves the result text unchanged.
        transferType = true;
        updateValues();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bandwidthCalculator_back) {
            dismiss();
        }
    }

    private void updateValues() {
        // Each empty branch keeps the last shown result because the chosen speed field or the data
        // amount is blank. Only the speed field matching transferType is checked, so the other one
        // may be empty.
        if (transferType && downloadSpeedText.getText().toString().equalsIgnoreCase("")){
        } else if (!transferType && uploadSpeedText.getText().toString().equalsIgnoreCase("")) {
        } else if(dataAmountText.getText().toString().equalsIgnoreCase("")){
        } else {
            double downloadSpeed = 1.0;
            double uploadSpeed = 1.0;
            double dataAmount = 1.0;

            // Data is parsed first, so unparsable data such as "." or "-" skips the speed parse
            // too and both stay at 1.0; any parse failure is swallowed and a result is still
            // shown. Commas become dots, so either decimal separator works.
            try {
                dataAmount = Double.parseDouble(dataAmountText.getText().toString().replaceAll(",", "."));
                if (transferType) {
                    downloadSpeed = Double.parseDouble(downloadSpeedText.getText().toString().replaceAll(",", "."));
                } else {
                    uploadSpeed = Double.parseDouble(uploadSpeedText.getText().toString().replaceAll(",", "."));
                }
            } catch (Exception ex) {}

            // Converts the chosen unit to megabits: 8 bits per byte for MB and 1024 × 8 = 8192 for
            // GB, so dividing by a speed in Mbps yields seconds.
            int unit = 8;
            if (unitSwitch.getValue() == 1) unit = 8192;

            double transferTime = 1;
            if (transferType) {
                // Example: 100 MB at 10 Mbps gives 8 × 100 / 10 = 80 s. A speed of 0 makes the
                // time infinite, and the int casts below then clamp to Integer.MAX_VALUE.
                transferTime = unit * dataAmount / downloadSpeed;
            } else {
                transferTime = unit * dataAmount / uploadSpeed;
            }

            // Splits the seconds by truncation: 4096 s (1 GB at 2 Mbps) gives hour 1, remainder
            // 496, minute 8 and second 16, shown as "1h 8m 16s".
            int hour = (int)(transferTime / 60. / 60.);
            // seconds left after the full hours
            double remainingSeconds = transferTime - (hour * 60 * 60);
            int minute = (int)(remainingSeconds / 60.);
            int second = (int)(remainingSeconds - (minute * 60));

            String timeText;
            // The hour part is left out when it is zero, so 80 s shows as "1m 20s".
            if (hour > 0) {
                timeText = hour + "h " + minute + "m " + second + "s";
                Log.d("TransferTime", hour + "h " + minute + "m " + second + "s");
            } else {
                timeText = minute + "m " + second + "s";
                Log.d("TransferTime", minute + "m " + second + "s");
            }

            transferTimeTextView.setText(timeText);

        }
    }
}
