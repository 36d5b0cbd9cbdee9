/*
 * Shows a dashboard of graph items for one selected network or symbol and one period, and keeps
 * the item list, the selection and the period in the "AnalyticsDashboard" shared preferences.
 * onCreate restores the saved selection and period, registers a local broadcast receiver, wires up
 * the source pickers, period toggle and dialogs, and binds dashboardItems to a DashboardAdapter.
 * Every reload goes through loadData. It re-reads the stored items into that same list through
 * updateAdapter, cancels the previous DashboardDataTask and starts a new one for the current
 * request. Broadcasts on "AnalyticsDashboardUpdate" carry either a replacement list, which is
 * persisted and shown, or a flag that starts another load.
 */
package org.torvodor.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;

import unnamed.TypeTokenCapture;
import unnamed.ProgressPointMap;
import unnamed.DashboardDataTask;
import unnamed.ThemeColors;
import unnamed.SourcePickerDialog;
import unnamed.SourceSelectListener;
import unnamed.DashboardAdapter;
import unnamed.LayoutRes;
import unnamed.ItemDetailDialog;
import unnamed.AppInitializer;
import unnamed.SymbolHelper;
import unnamed.DataSourceStore;
import unnamed.ColorKeys;
import unnamed.FilterDialog;
import unnamed.JsonHelper;
import unnamed.IdRes;
import unnamed.StringRes;

/**
 * The activity keeps a network selection and a symbol selection, and at most one of them is
 * non-null after each selection step. Together with the period, this selection decides what
 * loadData requests and what overrides the "Network" value of stored items.
 */
public class ActivityAnalytics extends Activity {

    /**
     * Shared by loadItems and persistDashboard, so the stored dashboard JSON is written and read
     * with the same helper.
     */
    public JsonHelper jsonHelper = new JsonHelper();
    /**
     * This instance is replaced in onCreate with one built from context; only the replacement is
     * read afterwards.
     */
    public DataSourceStore dataStore = new DataSourceStore(this);

    /**
     * Both fields alias this activity, and later code uses them as its Context and Activity.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * The one list object the adapter, FilterDialog and ItemDetailDialog receive. updateAdapter
     * changes its contents in place rather than replacing it, so all of them keep seeing the
     * current items.
     */
    public ArrayList<HashMap<String, Object>> dashboardItems;
    /**
     * The most recently started data task, kept only so the next loadData can cancel it.
     */
    public DashboardDataTask dataTask;
    public ListView listView;

    /**
     * Starts as "Year", but onCreate overwrites it with the saved period, which is "Month" when
     * none is saved.
     */
    public String period = "Year";
    /**
     * network and symbol are exclusive: showSelection, getSavedNetwork and getSavedSymbol null one
     * when they set the other.
     */
    public String network = null;
    public String symbol = null;

    public View emptyView;
    public View sourceIndicator;

    public ThemeColors themeHelper = new ThemeColors();

    /**
     * Listens on the local "AnalyticsDashboardUpdate" action registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A delivered list is written to preferences first, so the loadItems call inside a
            // later loadData reads it back rather than older data.
            if(intent.getSerializableExtra("AnalyticsDashboardList") != null) {
                persistDashboard((ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("AnalyticsDashboardList"));
                updateAdapter((ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("AnalyticsDashboardList"));
            }
            // The StartUpdate extra must be a Boolean that is true; the reload uses the activity's
            // current period and selection.
            if(intent.getSerializableExtra("StartUpdate") != null && ((Boolean) intent.getSerializableExtra("StartUpdate"))) loadData(period, network, symbol, context);
        }
    };

    /**
     * Colours the indicator strip from a picker entry: a "Text" entry (network) always gets the
     * default colour. A "Symbol" entry gets the blue colour only when SymbolHelper reports "blue"
     * for it, in any letter case. An entry with neither key leaves the colour as it is.
     */
    public final void updateSourceIndicator(HashMap<String, String> entry) {
        ThemeColors themeColors = new ThemeColors();
        if(sourceIndicator != null) {
            if(entry.get("Text") != null) {
                sourceIndicator.setBackgroundColor(themeColors.getColor(activity, ColorKeys.indicatorDefault));
            } else if(entry.get("Symbol") != null) {
                SymbolHelper symbolHelper = new SymbolHelper();

                if(symbolHelper.getSymbolColor(entry.get("Symbol")) != null
                    && symbolHelper.getSymbolColor(entry.get("Symbol")).equalsIgnoreCase("blue")) sourceIndicator.setBackgroundColor(themeColors.getColor(activity, ColorKeys.indicatorBlue));
                else sourceIndicator.setBackgroundColor(themeColors.getColor(activity, ColorKeys.indicatorDefault));
            }
        }
    }

    /**
     * Shows the empty placeholder exactly when the list has no items, and does nothing until both
     * the view and the list exist.
     */
    public final void updateEmptyView() {
        if(emptyView != null && dashboardItems != null) {
            if(dashboardItems.size() > 0) {
                if(emptyView != null) emptyView.setVisibility(View.GONE);
            } else {
                if(emptyView != null) emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the starting dashboard of 13 items: one "Statistics" item, then four graph types,
     * each for Download, Upload and Ping. The list is returned empty, and nothing is stored, when
     * network or period is null, for example while a symbol rather than a network is selected.
     */
    public final ArrayList<HashMap<String, Object>> buildDefaultItems(String network, String period) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();

        if(network != null && period != null) {

            result.add(createGraphItem("Statistics", null, network, period));

            result.add(createGraphItem("ProgressGraphTests", "Download", network, period));
            result.add(createGraphItem("ProgressGraphTests", "Upload", network, period));
            result.add(createGraphItem("ProgressGraphTests", "Ping", network, period));

            result.add(createGraphItem("ProgressGraphTime", "Download", network, period));
            result.add(createGraphItem("ProgressGraphTime", "Upload", network, period));
            result.add(createGraphItem("ProgressGraphTime", "Ping", network, period));

            result.add(createGraphItem("DayGraph", "Download", network, period));
            result.add(createGraphItem("DayGraph", "Upload", network, period));
            result.add(createGraphItem("DayGraph", "Ping", network, period));

            result.add(createGraphItem("SpeedHistogram", "Download", network, period));
            result.add(createGraphItem("SpeedHistogram", "Upload", network, period));
            result.add(createGraphItem("SpeedHistogram", "Ping", network, period));

            // Storing the list and setting the initialized flag makes the next loadItems parse
            // this stored list instead of rebuilding defaults.
            persistDashboard(result);
            context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).edit().putBoolean("AnalyticsDashboardInitialized", true).apply();
        }

        return result;
    }

    /**
     * Item maps use the keys "GraphType", "DataType", "Network" and "Period". "Statistics" is
     * created with a null "DataType".
     */
    public final HashMap<String, Object> createGraphItem(String dashboardItem, String dataType, String network, String period) {
        HashMap<String, Object> result = new HashMap<>();

        result.put("GraphType", dashboardItem);
        result.put("DataType", dataType);
        result.put("Network", network);
        result.put("Period", period);

        return result;
    }

    /**
     * Reading a saved network clears the symbol field as a side effect. This keeps the two
     * selections exclusive when onCreate reads both in turn.
     */
    public final String getSavedNetwork() {
        if(context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboardNetwork", null) != null) {
            this.symbol = null;
            // The "" default is never used here, because the null check above already proved the
            // key has a value.
            return context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboardNetwork", "");
        } else return null;
    }

    /**
     * Clears the network field when a symbol is saved. onCreate calls this after getSavedNetwork,
     * so a saved symbol wins if both keys were present.
     */
    public final String getSavedSymbol() {
        if(context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboardSymbol", null) != null) {
            this.network = null;
            return context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboardSymbol", "");
        } else return null;
    }

    /**
     * Maps the saved period to the toggle position used by onCreate's listener: Day 0, Week 1,
     * Month 2, Year 3. Matching ignores case ("week" gives 1), and any unrecognised value falls
     * back to 0. With nothing saved, the "Month" default gives 2.
     */
    public final int getPeriodIndex() {
        String savedPeriod = getSavedPeriod();

        String result;
        if(savedPeriod.equalsIgnoreCase("Day")) result = "Day";
        else if(savedPeriod.equalsIgnoreCase("Week")) result = "Week";
        else if(savedPeriod.equalsIgnoreCase("Month")) result = "Month";
        else if(savedPeriod.equalsIgnoreCase("Year")) result = "Year";
        else result = "Day";

        switch(result) {
            case "Day":
                return 0;
            case "Week":
                return 1;
            case "Month":
                return 2;
            case "Year":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Defaults to "Month" when no period has been saved yet.
     */
    public final String getSavedPeriod() {
        return context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboardPeriod", "Month");
    }

    /**
     * Returns the dashboard list, parsed from stored JSON when present and marked initialized, and
     * built from defaults otherwise. Each item is normalised so that chart data sits under the
     * "...Old" keys in the types used here, and its "Updated" entry is removed.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> loadItems(Context context) {
        // Both the JSON and the flag are required. JSON stored without the flag, for example by a
        // broadcast arriving before the defaults were ever built, is ignored and replaced by
        // defaults.
        String storedData = context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getString("AnalyticsDashboard", null);
        Boolean initialized = context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).getBoolean("AnalyticsDashboardInitialized", false);

        ArrayList<HashMap<String, Object>> result;
        // The TypeTokenCapture subclass captures the full generic type so the parser can build the
        // list of maps directly.
        if(storedData != null && initialized) {
            Type itemsArrayListType = new TypeTokenCapture<ArrayList<HashMap<String, Object>>>(){}.getType();
            result = (ArrayList<HashMap<String, Object>>) jsonHelper.fromJson(storedData, itemsArrayListType);

            for(HashMap<String, Object> item : result) {
                // When a network is selected, it overwrites every stored item's "Network", so the
                // list follows the current selection. With a symbol selected, the stored values
                // remain.
                if(this.network != null) {
                    item.put("Network", this.network);
                }

                // The keys are checked in order, so an item carrying both "GraphData" and progress
                // data only has its "GraphData" converted. The numbers parsed from JSON may be of
                // any Number type, and each is converted to Double under "GraphDataOld".
                if(item.get("GraphData") != null) {
                    ArrayList<Double> tempData = new ArrayList<>();

                    // A null element in the stored array would fail on doubleValue, because the
                    // loop calls it on each element unchecked.
                    for (Number dataPoint : (ArrayList<Number>)item.get("GraphData")) {
                        tempData.add(dataPoint.doubleValue());
                    }

                    item.remove("GraphData");
                    item.put("GraphDataOld", tempData);
                } else if(item.get("ProgressGraphData") != null) {
                    ArrayList<Map<String, String>> tempData = new ArrayList<>();

                    for(Object o : (ArrayList<Object>)item.get("ProgressGraphData")) {
                        // The exact class is compared, so only plain HashMap and ProgressPointMap
                        // elements are kept. Elements of any other class, subclasses included, are
                        // dropped from the rebuilt list.
                        if(o.getClass() == HashMap.class) {
                            tempData.add((HashMap<String, String>) o);
                        } else if(o.getClass() == ProgressPointMap.class) {
                            HashMap<String, String> adapted = new HashMap<>();
                            adapted.putAll((ProgressPointMap) o);
                            tempData.add(adapted);
                        }
                    }

                    item.remove("ProgressGraphData");
                    item.put("ProgressGraphDataOld", tempData);
                } else if(item.get("ProgressGraphDataOld") != null) {
                    ArrayList<Map<String, String>> tempData = new ArrayList<>();

                    for(Object o : (ArrayList<Object>)item.get("ProgressGraphDataOld")) {
                        if(o.getClass() == HashMap.class) {
                            tempData.add((HashMap<String, String>) o);
                        } else if(o.getClass() == ProgressPointMap.class) {
                            HashMap<String, String> adapted = new HashMap<>();
                            adapted.putAll((ProgressPointMap) o);
                            tempData.add(adapted);
                        }
                    }

                    item.put("ProgressGraphDataOld", tempData);
                }

                // Removing "Updated" on every load means no item keeps its updated marker across a
                // reload.
                item.remove("Updated");
            }
        } else {
            // Freshly built defaults only carry the four createGraphItem keys, so in this loop
            // only the "Updated" removal can have any effect.
            result = buildDefaultItems(this.network, this.period);

            for(HashMap<String, Object> item : result) {
                if(item.get("GraphData") != null) {
                    ArrayList<Double> tempData = new ArrayList<>();

                    for (Number dataPoint : (ArrayList<Number>)item.get("GraphData")) {
                        tempData.add(dataPoint.doubleValue());
                    }

                    item.remove("GraphData");
                    item.put("GraphDataOld", tempData);
                } else if(item.get("ProgressGraphData") != null) {
                    ArrayList<Map<String, String>> tempData = new ArrayList<>();

                    for(Object o : (ArrayList<Object>)item.get("ProgressGraphData")) {
                        if(o.getClass() == HashMap.class) {
                            tempData.add((HashMap<String, String>) o);
                        } else if(o.getClass() == ProgressPointMap.class) {
                            HashMap<String, String> adapted = new HashMap<>();
                            adapted.putAll((ProgressPointMap) o);
                            tempData.add(adapted);
                        }
                    }

                    item.remove("ProgressGraphData");
                    item.put("ProgressGraphDataOld", tempData);
                } else if(item.get("ProgressGraphDataOld") != null) {
                    ArrayList<Map<String, String>> tempData = new ArrayList<>();

                    for(Object o : (ArrayList<Object>)item.get("ProgressGraphDataOld")) {
                        if(o.getClass() == HashMap.class) {
                            tempData.add((HashMap<String, String>) o);
                        } else if(o.getClass() == ProgressPointMap.class) {
                            HashMap<String, String> adapted = new HashMap<>();
                            adapted.putAll((ProgressPointMap) o);
                            tempData.add(adapted);
                        }
                    }

                    item.put("ProgressGraphDataOld", tempData);
                }

                item.remove("Updated");
            }
        }

        return result;
    }

    /**
     * The order matters here: the selection and period are restored and the receiver registered
     * before the first loadData. dashboardItems and listView are only assigned near the end, so
     * updateAdapter skips the adapter refresh during the earlier showSelection call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes a few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        themeHelper.applyTheme(this, "Light");

        setContentView(LayoutRes.activityAnalytics);
        // Makes the activity window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        new AppInitializer().initialize(context);

        //Initialize data store
        dataStore = new DataSourceStore(context);

        //Get saved selections
        this.network = getSavedNetwork();
        this.symbol = getSavedSymbol();

        //If no network or symbol has been specified, take first network in the store as selection
        if(this.network == null && this.symbol == null) {
            // When there is no saved selection and at least one network exists, the first one is
            // picked and saved, so later launches restore it. With no networks, both fields stay
            // null and loadData executes no request.
            ArrayList<String> availableNetworks = dataStore.getNetworks();
            if(availableNetworks != null && availableNetworks.size() > 0) {
                saveSelection(availableNetworks.get(0), null);
                this.network = availableNetworks.get(0);
            }
        }

        // Registered before any load starts, so update broadcasts sent during the first loads can
        // be received.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("AnalyticsDashboardUpdate"));

        //Initialize empty view, which opens the filter dialog when clicked
        emptyView = findViewById(IdRes.emptyView);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the shared item list and the current period and network as
                // they are at click time.
                FilterDialog filterDialog = new FilterDialog(context, dashboardItems, period, network);
                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                filterDialog.show();
            }
        });

        //Setup source indicator
        sourceIndicator = (View) findViewById(IdRes.sourceIndicator);

        //Initialize source selection
        final TextView sourceText = (TextView) findViewById(IdRes.sourceText);
        final ImageView sourceIcon = (ImageView) findViewById(IdRes.sourceIcon);

        //Fill source selection with last selected network or symbol
        HashMap<String, String> entry = new HashMap<>();
        entry.put("Text", this.network);
        entry.put("Symbol", this.symbol);

        //Restore saved period before the initial load
        this.period = getSavedPeriod();

        // This already calls loadData for the restored selection. The final loadData at the end of
        // onCreate cancels that task and starts another one.
        showSelection(entry, sourceText, sourceIcon);

        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are rebuilt on every click, so the picker lists the networks and symbols
                // the store holds at that moment. The same handler is repeated for the icon and
                // the picker button.
                SourcePickerDialog sourcePickerDialog = new SourcePickerDialog(context, buildSourceEntries());
                sourcePickerDialog.setOnSourceSelectListener(new SourceSelectListener() {
                    @Override
                    public void onSourceSelected(HashMap<String, String> entry) {
                        showSelection(entry, sourceText, sourceIcon);
                    }
                });
                sourcePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                sourcePickerDialog.show();
            }
        });

        sourceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourcePickerDialog sourcePickerDialog = new SourcePickerDialog(context, buildSourceEntries());
                sourcePickerDialog.setOnSourceSelectListener(new SourceSelectListener() {
                    @Override
                    public void onSourceSelected(HashMap<String, String> entry) {
                        showSelection(entry, sourceText, sourceIcon);
                    }
                });
                sourcePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                sourcePickerDialog.show();
            }
        });

        Button pickerButton = (Button) findViewById(IdRes.sourcePickerButton);
        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourcePickerDialog sourcePickerDialog = new SourcePickerDialog(context, buildSourceEntries());
                sourcePickerDialog.setOnSourceSelectListener(new SourceSelectListener() {
                    @Override
                    public void onSourceSelected(HashMap<String, String> entry) {
                        showSelection(entry, sourceText, sourceIcon);
                    }
                });
                sourcePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                sourcePickerDialog.show();
            }
        });

        // The toggle labels are added in Day, Week, Month, Year order to match the positions used
        // by getPeriodIndex and the listener below.
        MultiStateToggleButton periodToggle = (MultiStateToggleButton) findViewById(IdRes.periodToggle);

        //Setup toggle values
        List<String> elements = new ArrayList<>();
        elements.add(context.getResources().getString(StringRes.periodDay));
        elements.add(context.getResources().getString(StringRes.periodWeek));
        elements.add(context.getResources().getString(StringRes.periodMonth));
        elements.add(context.getResources().getString(StringRes.periodYear));

        periodToggle.setElements(elements);
        // Restores the saved period's position on the toggle.
        periodToggle.setValue(getPeriodIndex());

        //Restore saved period
        this.period = getSavedPeriod();

        periodToggle.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                // A position outside 0 to 3 keeps the previous period, but it is still saved and
                // reloaded.
                if(position == 0) {
                    period = "Day";
                } else if(position == 1) {
                    period = "Week";
                } else if(position == 2) {
                    period = "Month";
                } else if(position == 3) {
                    period = "Year";
                }

                // The period is saved before reloading, so getSavedPeriod and getPeriodIndex
                // reflect it on the next launch.
                savePeriod(period);
                loadData(period, network, symbol, context);
            }
        });

        Button buttonFilter = (Button) findViewById(IdRes.filterButton);
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog as the empty-view click, opened from the filter button.
                FilterDialog filterDialog = new FilterDialog(context, dashboardItems, period, network);
                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                filterDialog.show();
            }
        });

        //Load stored or default dashboard items
        dashboardItems = loadItems(context);
        // The adapter is given the dashboardItems list itself. updateAdapter relies on this when
        // it refills that list and notifies the adapter.
        DashboardAdapter dashboardAdapter = new DashboardAdapter(context, dashboardItems);

        //Find and configure the dashboard list view
        listView = (ListView) findViewById(IdRes.dashboardList);

        //Set adapter
        listView.setAdapter(dashboardAdapter);

        //Add item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(dashboardItems != null) {
                    // The detail dialog gets the whole list plus the clicked position, not a
                    // single item.
                    Dialog itemDetailDialog = new ItemDetailDialog(context, dashboardItems, position);
                    itemDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    itemDetailDialog.show();
                }
            }
        });

        // Must follow the dashboardItems assignment; before it, updateEmptyView does nothing.
        updateEmptyView();

        //Start loading data for the current selection
        loadData(period, network, symbol, context);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Builds the picker entries with networks first, keyed "Text", then symbols, keyed "Symbol".
     * These are the two keys showSelection and updateSourceIndicator check.
     */
    public final ArrayList<HashMap<String, String>> buildSourceEntries() {
        ArrayList<HashMap<String, String>> networkItems = new ArrayList<>();

        ArrayList<String> networks = dataStore.getNetworks();
        for(String network : networks) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Text", network);
            networkItems.add(map);
        }

        ArrayList<String> symbols = dataStore.getSymbols();
        // Symbols follow all networks, so a picker showing entries in list order places them after
        // the networks.
        for(String symbol : symbols) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Symbol", symbol);
            networkItems.add(map);
        }

        return networkItems;
    }

    /**
     * Serialises the list as JSON under the "AnalyticsDashboard" key.
     */
    public final void persistDashboard(ArrayList<HashMap<String, Object>> dashboardList) {
        try {
            String json = jsonHelper.toJson(dashboardList);
            context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).edit().putString("AnalyticsDashboard", json).apply();
        } catch (Exception e) {
            // On a serialisation error the exception is only printed, and the previously stored
            // JSON stays in place.
            e.printStackTrace();
        }
    }

    /**
     * Called with one argument null. On SharedPreferences, putString with null removes that key,
     * which keeps getSavedNetwork and getSavedSymbol from both finding a value.
     */
    public final void saveSelection(String network, String symbol) {
        context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).edit().putString("AnalyticsDashboardNetwork", network).apply();
        context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).edit().putString("AnalyticsDashboardSymbol", symbol).apply();
    }

    /**
     * Stores the period label chosen by the toggle, such as "Week", for getSavedPeriod.
     */
    public final void savePeriod(String period) {
        context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE).edit().putString("AnalyticsDashboardPeriod", period).apply();
    }

    /**
     * Applies a picker entry: "Text" selects a network and shows its name, "Symbol" selects a
     * symbol and shows its icon. In both cases the selection is saved, the other field is nulled
     * and data is reloaded. An entry with neither key only reaches updateSourceIndicator.
     */
    public final void showSelection(HashMap<String, String> entry,  TextView sourceText, ImageView sourceIcon) {
        if(entry.get("Text") != null) {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(entry.get("Text"));
            this.network = entry.get("Text");
            this.symbol = null;
            saveSelection(entry.get("Text"), null);
            loadData(period, entry.get("Text"), null, context);
            sourceIcon.setVisibility(View.GONE);
        } else if(entry.get("Symbol") != null) {
            sourceText.setVisibility(View.GONE);
            this.symbol = entry.get("Symbol");
            this.network = null;
            SymbolHelper symbolHelper = new SymbolHelper();
            // This call's third argument is true.
            Drawable iconDrawable = symbolHelper.loadIcon(activity, entry.get("Symbol"), true);
            if(iconDrawable != null) {
                sourceIcon.setVisibility(View.VISIBLE);
                sourceIcon.setImageDrawable(iconDrawable);
            } else sourceIcon.setVisibility(View.GONE);
            saveSelection(null, entry.get("Symbol"));
            loadData(period, null, entry.get("Symbol"), context);
        }

        // Runs for every entry, including one with neither key, which leaves the indicator colour
        // unchanged.
        updateSourceIndicator(entry);
    }

    /**
     * A network takes precedence over a symbol, and the request map carries "Period" plus
     * "Network" or "Symbol". When both are null, the previous task is still cancelled, but the new
     * task is never executed.
     */
    public final void loadData(String period, String network, String symbol, Context context) {
        // The list is refreshed from preferences first. This picks up stored changes, such as a
        // broadcast result or a new "Network" override, before the new task starts.
        updateAdapter(loadItems(context));

        // Only the latest request is allowed to keep running, so switching period or source
        // quickly does not leave several tasks going.
        if(dataTask != null) dataTask.cancel(true);
        dataTask = new DashboardDataTask(context);
        // Example: period "Week" with network set gives the map Period=Week, Network=that network.
        // Any symbol passed alongside it is ignored.
        if(network != null) {
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("Period", period);
            requestMap.put("Network", network);
            dataTask.execute(requestMap);
        } else if(symbol != null) {
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("Period", period);
            requestMap.put("Symbol", symbol);
            dataTask.execute(requestMap);
        }
    }

    /**
     * Shows new items without replacing the list object the adapter and dialogs hold. When given
     * that same object, it only notifies. While dashboardItems is still null in onCreate, only the
     * empty-view check runs.
     */
    public final void updateAdapter(ArrayList<HashMap<String, Object>> dashboardListItems) {
        //Update adapter
        if(dashboardItems != null) {
            // Identity comparison: the same object is already current, and clearing it first would
            // also empty the source before it was copied.
            if(dashboardItems == dashboardListItems) {
                ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            } else {
                // removeAll with the list itself clears it; addAll then copies the new items into
                // the same object.
                dashboardItems.removeAll(dashboardItems);
                dashboardItems.addAll(dashboardListItems);
                ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        }

        // Runs after every update, so the placeholder follows the new item count.
        updateEmptyView();
    }
}
