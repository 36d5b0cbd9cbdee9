package org.torvodor.backgroundSpeedTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

/**
 * Tab 2: the automatic (background) test settings and the list of scheduled speed tests.
 */
public class FragmentBackgroundSpeedTest extends Fragment {

    View rootView;
    ListView listView;
    TextView stateText;
    ArrayList<HashMap<String, Object>> scheduledTests = new ArrayList<>();
    RegularSpeedTestListAdapter adapter;
    BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_background_speedtest, container, false);
        stateText = rootView.findViewById(R.id.fragment_background_speedtest_state);
        listView = rootView.findViewById(R.id.fragment_background_speedtest_listview);
        adapter = new RegularSpeedTestListAdapter(getActivity(), scheduledTests);
        listView.setAdapter(adapter);

        rootView.findViewById(R.id.fragment_background_speedtest_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundSpeedTestSettingsDialog dialog = new BackgroundSpeedTestSettingsDialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        updateView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(regularSpeedTestUpdate, new IntentFilter("RegularSpeedTestUpdate"));
        updateView();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(regularSpeedTestUpdate);
        super.onPause();
    }

    /**
     * Shows whether automatic tests are on and lists the scheduled tests; the internal background
     * test reminders are not listed.
     */
    void updateView() {
        if (rootView == null || getActivity() == null) {
            return;
        }
        stateText.setText(backgroundSpeedTestSettings.performBackgroundTests(getActivity()) ? R.string.AutomaticTestsOn : R.string.AutomaticTestsOff);

        scheduledTests.clear();
        for (HashMap<String, Object> test : new RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(getActivity())) {
            if (test != null && !"BackgroundSpeedTest".equalsIgnoreCase((String) test.get("TestType"))) {
                scheduledTests.add(test);
            }
        }
        adapter.notifyDataSetChanged();
        rootView.findViewById(R.id.fragment_background_speedtest_noTests).setVisibility(scheduledTests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private BroadcastReceiver regularSpeedTestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };
}
