package org.torvodor.torvodor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

//Placeholder fragment that forwards to the external WiFi Finder app
public class FragmentWiFiFinderExternal extends Fragment{

    /**
     * Kept so the click listener below can remove this fragment; inside the anonymous class "this"
     * would refer to the listener instead.
     */
    FragmentWiFiFinderExternal fragementContext = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wifi_finder_external, container, false);

        Button gotoWiFiFinderButton = (Button) view.findViewById(R.id.fragment_wifiFinder_gotoapp);

        gotoWiFiFinderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, when getActivity() is null
                // and every step below would fail.
                if (getActivity() != null) {
                    // The fragment removes itself before the other app opens, and afterwards the
                    // host is switched to tab 0.
                    getFragmentManager().beginTransaction().remove(fragementContext).commit();
                    Intent cameraIntent = getActivity().getPackageManager().getLaunchIntentForPackage("org.torvodor.wififinder");
                    if (cameraIntent != null) {
                        //WiFi Finder is installed, then start the app
                        getActivity().startActivity(cameraIntent);
                    } else {
                        //the WiFi Finder isn't installed, send them to play store
                        try {
                            // The market URI needs a store app; without one,
                            // ActivityNotFoundException moves to the web page below.
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.torvodor.wififinder")));
                        } catch (ActivityNotFoundException anfe) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.torvodor.wififinder")));
                        }
                    }
                    ((IActivity)getActivity()).changeTabPosition(0);
                }
            }
        });

        // Checked once per view creation: if the app is installed, the user never sees this screen
        // and is sent straight on.
        if (getActivity() != null) {
            //If the WiFi Finder is installed we send them to the WiFi Finder immediately.
            Intent cameraIntent = getActivity().getPackageManager().getLaunchIntentForPackage("org.torvodor.wififinder");
            if (cameraIntent != null) {
                //WiFi Finder is installed, then start the app
                getFragmentManager().beginTransaction().remove(this).commit();
                // The cast to IActivity assumes the host activity implements it; any other host
                // throws ClassCastException.
                getActivity().startActivity(cameraIntent);
                ((IActivity)getActivity()).changeTabPosition(0);
            }
        }

        return view;
    }
}
