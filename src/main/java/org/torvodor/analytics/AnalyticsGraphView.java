/*
 * Builds Android card views that chart speed-test analytics, and builds the hash maps that drive
 * those cards. typeSpecificData asks the Analytics helper about one graph type, for a network
 * given by SSID or BSSID, over a named period, and returns a map with keys such as Value, Color
 * and the graph data lists. graphView reads such a map, branches on GraphType, and inflates a
 * fresh layout holding a histogram, a line graph or a statistics block. Each data list can sit
 * under a plain key and an Old key, and graphView falls back to the Old list, with an update
 * spinner, when the plain one is missing. On the statistics card, five service icons are coloured
 * from ping, download and upload, and each icon opens an explanatory dialog.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.torvodor.drawing.DrawHistogram;
import org.torvodor.drawing.DrawLineGraph;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedColors;

public class AnalyticsGraphView
{

	/**
	 * Colour mapper shared by both halves of the class: typeSpecificData stores its result under
	 * the Color key, and graphView uses it to tint the ping, download and upload statistics text.
	 */
	SpeedColors speedColors = new SpeedColors();
	GetAttributes getAttributes = new GetAttributes();
	/**
	 * Created from the constructor's context; every database or history query in typeSpecificData
	 * goes through this one instance.
	 */
	Analytics analytics;
	/**
	 * The five icon fields belong to the most recently built statistics card.
	 * initializeInternetQualityImages writes them and setInternetQualityImageColor reads them, so
	 * they always point at whichever card was inflated last.
	 */
	ImageView iqEmail;
	ImageView iqBrowser;
	ImageView iqGame;
	ImageView iqStream;
	ImageView iqVideochat;
	/**
	 * Used to inflate layouts, read string resources, build the histogram and line graph views,
	 * and create the explanation dialogs.
	 */
	Context context;
	
	public AnalyticsGraphView(Context c)
	{
		context = c;
		analytics = new Analytics(c);
	}
	
	/**
	 * Whatever convertView holds is discarded, because every call inflates a new analytics_graph
	 * layout and returns it. Every key in data is optional. The casts expect Strings for text
	 * keys, Numbers for ValueNumber and Color, lists of Numbers for histogram data, and lists of
	 * maps for progress data.
	 */
	@SuppressWarnings("unchecked")
	public View graphView(HashMap <String, Object> data, View convertView)
	{
		LayoutInflater inflater = LayoutInflater.from(context);  
		convertView = inflater.inflate(R.layout.analytics_graph, null);
		TextView list_header = (TextView) convertView.findViewById(R.id.analytics_graph_title_network);
		ImageView list_header_image = (ImageView) convertView.findViewById(R.id.analytics_graph_title_symbol);
		
		// The network name and its symbol in the header are hidden whatever the graph type.
		list_header.setVisibility(View.GONE);
		list_header_image.setVisibility(View.GONE);
		
		
		TextView datatype = (TextView) convertView.findViewById(R.id.analytics_graph_title_datatype);
		String period = null;
		
		// When present, DataType is shown as a subtitle; otherwise its view collapses and takes no
		// space.
		if(data.get("DataType") == null)
			datatype.setVisibility(View.GONE);
		else
		{
			datatype.setVisibility(View.VISIBLE);
			datatype.setText((String)data.get("DataType"));
		}
		
		
		// Period is read here but only used by the ProgressGraphTime branch, which labels its time
		// axis with it.
		if(data.get("Period") != null)
		{
			period = (String)data.get("Period");
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.analytics_graph_title_type);
		TextView value = (TextView) convertView.findViewById(R.id.analytics_graph_title_value);
		LinearLayout graph_layout = (LinearLayout) convertView.findViewById(R.id.alalytics_GraphLayout);
		
		
		// GraphType picks at most one of five branches, compared ignoring case. A missing
		// GraphType only hides the title, and an unrecognised value leaves the inflated layout
		// untouched.
		if(data.get("GraphType") == null)
			title.setVisibility(View.GONE);
		else if(((String)data.get("GraphType")).equalsIgnoreCase("DayGraph"))
		{
			
			title.setVisibility(View.VISIBLE);
			title.setText(context.getResources().getString(R.string.AcrossTheDay));
			convertView.findViewById(R.id.analytics_graph_24hlabel).setVisibility(View.VISIBLE);
			
			// In this branch lastvalue and lastcolor go to the histogram, and the colour also
			// tints the headline value text when Color is present.
			Double lastvalue = null;
			Integer lastcolor = null;
			
			if(data.get("ValueNumber") != null)
				lastvalue = ((Number)data.get("ValueNumber")).doubleValue();
			
			if(data.get("Color") != null)
				lastcolor = ((Number)data.get("Color")).intValue();
			
			
			if(data.get("Value") == null)
				value.setVisibility(View.GONE);
			else
			{
				value.setVisibility(View.VISIBLE);
				value.setText((String)data.get("Value"));
				if(lastcolor != null)
					value.setTextColor(lastcolor);
			}
					
			// There are three outcomes. With no current and no old data the graph area is hidden.
			// With only old data, the old data is drawn and the update spinner is shown. With
			// current data, the graph is drawn without a spinner.
			if(data.get("DayGraphData") == null)
			{
				if(data.get("DayGraphDataOld") == null)
					graph_layout.setVisibility(View.GONE);
				else
				{
					graph_layout.setVisibility(View.VISIBLE);
					graph_layout.removeAllViews();
					// The old values are drawn against a start list of zeros of the same length;
					// for example, five old entries are paired with five zeros.
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("DayGraphDataOld")), zeroHistogramValues(((ArrayList<Float>)data.get("DayGraphDataOld")).size()), lastvalue, lastcolor, true, null, 70));
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Earlier views are cleared before a histogram is added, so the layout holds
				// exactly one graph.
				graph_layout.setVisibility(View.VISIBLE);
				graph_layout.removeAllViews();
				// the old data is only used as a starting point when it matches the new data in size
				if(data.get("DayGraphDataOld") == null || ((ArrayList<Float>)data.get("DayGraphData")).size() != ((ArrayList<Float>)data.get("DayGraphDataOld")).size())									
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("DayGraphData")), zeroHistogramValues(((ArrayList<Float>)data.get("DayGraphData")).size()), lastvalue, lastcolor, true, null, 70));
				else
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("DayGraphData")), toDoubleList(data.get("DayGraphDataOld")), lastvalue, lastcolor, true, null, 70));
			}
		}
		else if(((String)data.get("GraphType")).equalsIgnoreCase("SpeedHistogram"))
		{
			title.setVisibility(View.VISIBLE);
			title.setText(context.getResources().getString(R.string.SpeedHistogram));
			convertView.findViewById(R.id.analytics_graph_speed_label).setVisibility(View.VISIBLE);
			
			// Each axis label is formatted to one decimal, so 12.34 shows as 12.3. The format uses
			// the default locale, so the separator may be a comma. A label whose key is absent
			// keeps its layout text.
			if(data.get("ValueStart") != null)
			{
				TextView label = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_start);
				label.setText(String.format("%.1f", data.get("ValueStart")));
			}
			if(data.get("ValueMid") != null)
			{
				TextView label = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_middle);
				label.setText(String.format("%.1f", data.get("ValueMid")));
			}
			if(data.get("ValueEnd") != null)
			{
				TextView label = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_end);
				label.setText(String.format("%.1f", data.get("ValueEnd")));
			}
			
			Double lastvalue = null;
			Integer lastcolor = null;
			
			if(data.get("ValueNumber") != null)
				lastvalue = ((Number)data.get("ValueNumber")).doubleValue();
			
			if(data.get("Color") != null)
				lastcolor = ((Number)data.get("Color")).intValue();
			
			if(data.get("Value") == null)
				value.setVisibility(View.GONE);
			else
			{
				value.setVisibility(View.VISIBLE);
				value.setText((String)data.get("Value"));
				if(lastcolor != null)
					value.setTextColor(lastcolor);
			}
			
			if(data.get("SpeedHistogramData") == null)
			{
				if(data.get("SpeedHistogramDataOld") == null)
					graph_layout.setVisibility(View.GONE);
				else
				{
					graph_layout.setVisibility(View.VISIBLE);
					graph_layout.removeAllViews();
					// Unlike the day graph, the speed histogram is built with no highlighted value
					// or colour and with 0 as its final argument in place of 70.
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("SpeedHistogramDataOld")), zeroHistogramValues(((ArrayList<Float>)data.get("SpeedHistogramDataOld")).size()), null, null, true, null, 0));
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				graph_layout.setVisibility(View.VISIBLE);
				graph_layout.removeAllViews();
				// The size rule is the same as for the day graph: the old list serves as start
				// values only when its length equals that of the current list.
				if(data.get("SpeedHistogramDataOld") == null || ((ArrayList<Float>)data.get("SpeedHistogramData")).size() != ((ArrayList<Float>)data.get("SpeedHistogramDataOld")).size())
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("SpeedHistogramData")), zeroHistogramValues(((ArrayList<Float>)data.get("SpeedHistogramData")).size()), null, null, true, null, 0));
				else
					graph_layout.addView(new DrawHistogram(context, toDoubleList(data.get("SpeedHistogramData")), toDoubleList(data.get("SpeedHistogramDataOld")), null, null, true, null, 0));
			}
			
		}
		else if(((String)data.get("GraphType")).equalsIgnoreCase("ProgressGraphTime"))
		{
			title.setVisibility(View.VISIBLE);
			title.setText(context.getResources().getString(R.string.Time));
			
			// Axis labels depend on the period. Without a recognised period, the progress label
			// row is never made visible.
			if(period != null)
			{
				if(period.equalsIgnoreCase("Year"))
				{
					// Labels step back from the current month by 3, then 5, then 3 more months. In
					// December this gives December, September, April and January.
					convertView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);
					Locale l = Locale.getDefault();
					Calendar c = Calendar.getInstance();
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_current)).setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
					c.add(Calendar.MONTH, -3);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_nineth)).setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
					c.add(Calendar.MONTH, -5);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_fourth)).setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
					c.add(Calendar.MONTH, -3);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_first)).setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
				}
				else if(period.equalsIgnoreCase("Month"))
				{
					// Labels step back 8, 13 and 8 days from today, i.e. 8, 21 and 29 days in
					// total. On the 30th this gives 30, 22, 9 and then 1 followed by the month
					// name. Calendar.add rolls across month ends.
					convertView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);
					Locale l = Locale.getDefault();
					Calendar c = Calendar.getInstance();
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_current)).setText(c.get(Calendar.DAY_OF_MONTH)+ "");
					c.add(Calendar.DAY_OF_MONTH, -8);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_nineth)).setText(c.get(Calendar.DAY_OF_MONTH) + "");
					c.add(Calendar.DAY_OF_MONTH, -13);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_fourth)).setText(c.get(Calendar.DAY_OF_MONTH) + "");
					c.add(Calendar.DAY_OF_MONTH, -8);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_first)).setText(c.get(Calendar.DAY_OF_MONTH) + " " + c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
				}
				else if(period.equalsIgnoreCase("Week"))
				{
					// Week hides the third label and steps back 3 and then 3 more days. On the
					// 10th this gives 10, 7 and then 4 with the month name.
					convertView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);
					Locale l = Locale.getDefault();
					Calendar c = Calendar.getInstance();
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_current)).setText(c.get(Calendar.DAY_OF_MONTH)+ "");
					convertView.findViewById(R.id.analytics_graph_progress_label_nineth).setVisibility(View.GONE);
					c.add(Calendar.DAY_OF_MONTH, -3);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_fourth)).setText(c.get(Calendar.DAY_OF_MONTH) + "");
					c.add(Calendar.DAY_OF_MONTH, -3);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_first)).setText(c.get(Calendar.DAY_OF_MONTH) + " " + c.getDisplayName(Calendar.MONTH, Calendar.LONG, l));
				}
				else if(period.equalsIgnoreCase("Day"))
				{
					// Labels step back 6, 10 and 7 hours on a 24-hour clock. At 14h this gives
					// 14h, 8h, 22h and 15h, with the last two falling on the previous day.
					convertView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);
					Locale l = Locale.getDefault();
					Calendar c = Calendar.getInstance();
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_current)).setText(c.get(Calendar.HOUR_OF_DAY)+ "h");
					c.add(Calendar.HOUR_OF_DAY, -6);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_nineth)).setText(c.get(Calendar.HOUR_OF_DAY) + "h");
					c.add(Calendar.HOUR_OF_DAY, -10);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_fourth)).setText(c.get(Calendar.HOUR_OF_DAY) + "h");
					c.add(Calendar.HOUR_OF_DAY, -7);
					((TextView)convertView.findViewById(R.id.analytics_graph_progress_label_first)).setText(c.get(Calendar.HOUR_OF_DAY) + "h");
				}
			}
			
			// The colour read here becomes the line colour, and it tints the value text.
			Double lastvalue = null;
			Integer lastcolor = null;
			
			if(data.get("ValueNumber") != null)
				lastvalue = ((Number)data.get("ValueNumber")).doubleValue();
			
			if(data.get("Color") != null)
				lastcolor = ((Number)data.get("Color")).intValue();
			
			if(data.get("Value") == null)
				value.setVisibility(View.GONE);
			else
			{
				value.setVisibility(View.VISIBLE);
				value.setText((String)data.get("Value"));
				if(lastcolor != null)
					value.setTextColor(lastcolor);
			}
			
			// Unlike the histograms, this branch shows the update spinner even when neither list
			// exists; it then hides the graph area.
			if(data.get("ProgressGraphData") == null)
			{
				if(data.get("ProgressGraphDataOld") == null)
				{
					graph_layout.setVisibility(View.GONE);
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
				}
				else
				{
					graph_layout.setVisibility(View.VISIBLE);
					graph_layout.removeAllViews();
					// Old progress data is drawn as a line graph in the current colour while the
					// spinner signals that newer data is pending.
					graph_layout.addView(new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>)data.get("ProgressGraphDataOld"), lastcolor));
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				graph_layout.setVisibility(View.VISIBLE);
				graph_layout.removeAllViews();
				graph_layout.addView(new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>)data.get("ProgressGraphData"), lastcolor));
			}
		}
		else if(((String)data.get("GraphType")).equalsIgnoreCase("ProgressGraphTests"))
		{
			title.setVisibility(View.VISIBLE);
			title.setText(context.getResources().getString(R.string.Tests));
			
			// The tests graph reads no ValueNumber; only Color and Value drive its header.
			Integer lastcolor = null;
			
			if(data.get("Color") != null)
				lastcolor = ((Number)data.get("Color")).intValue();
			
			if(data.get("Value") == null)
				value.setVisibility(View.GONE);
			else
			{
				value.setVisibility(View.VISIBLE);
				value.setText((String)data.get("Value"));
				if(lastcolor != null)
					value.setTextColor(lastcolor);
			}
			
			// The speed label row is reused as a test-count axis, and it starts at "1".
			convertView.findViewById(R.id.analytics_graph_speed_label).setVisibility(View.VISIBLE);
			TextView start_view = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_start);
			start_view.setText("1");
			TextView middle_view = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_middle);
			TextView end_view = (TextView)convertView.findViewById(R.id.analytics_graph_speed_label_end);
			
			if(data.get("ProgressGraphData") == null)
			{
				if(data.get("ProgressGraphDataOld") == null)
				{
					graph_layout.setVisibility(View.GONE);
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);	
				}
				else
				{
					graph_layout.setVisibility(View.VISIBLE);
					graph_layout.removeAllViews();
					
					
					ArrayList<HashMap <String, Object>> graphdata = (ArrayList<HashMap<String, Object>>)data.get("ProgressGraphDataOld");
					// The line graph is added only when a colour is known. Without Color the graph
					// area is visible but empty, while the axis labels are still set.
					if(lastcolor != null)
						graph_layout.addView(new DrawLineGraph(context, graphdata, lastcolor));
					convertView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
					// The middle label is (n + 1) / 2 in integer division and the end label is n.
					// Seven points give 4 and 7; eight points give 4 and 8.
					middle_view.setText(String.format("%d", (graphdata.size() + 1)/2));
					end_view.setText(String.format("%d", graphdata.size()));
					
					// These cases override the labels just set. An empty list blanks all three.
					// Three or four points whose first point lacks a yValue get a single centred
					// "1", or a spaced "1 … 2".
					if(graphdata.size() == 0)
					{
						start_view.setText("");
						middle_view.setText("");
						end_view.setText("");
					}
					else if(graphdata.size() == 3 && graphdata.get(0).get("yValue") == null)
					{
						start_view.setText("");
						middle_view.setText("1");
						end_view.setText("");
					}
					else if(graphdata.size() == 4 && graphdata.get(0).get("yValue") == null)
					{
						start_view.setText("");
						middle_view.setText("1                              2");
						end_view.setText("");
					}
				}
			}
			else
			{
				graph_layout.setVisibility(View.VISIBLE);
				graph_layout.removeAllViews();
				
				// Current data follows the same labelling rules as the old-data case but shows no
				// spinner.
				ArrayList<HashMap <String, Object>> graphdata = (ArrayList<HashMap<String, Object>>)data.get("ProgressGraphData");
				if(lastcolor != null)
					graph_layout.addView(new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>)data.get("ProgressGraphData"), lastcolor));
				
				middle_view.setText(String.format("%d", (graphdata.size() + 1)/2));
				end_view.setText(String.format("%d", graphdata.size()));

				if(graphdata.size() == 0)
				{
					start_view.setText("");
					middle_view.setText("");
					end_view.setText("");
				}
				else if(graphdata.size() == 3 && graphdata.get(0).get("yValue") == null)
				{
					start_view.setText("");
					middle_view.setText("1");
					end_view.setText("");
				}
				else if(graphdata.size() == 4 && graphdata.get(0).get("yValue") == null)
				{
					start_view.setText("");
					middle_view.setText("1                              2");
					end_view.setText("");
				}
			}
		}
		else if(((String)data.get("GraphType")).equalsIgnoreCase("Statistics"))
		{
			title.setVisibility(View.VISIBLE);
			title.setText(context.getResources().getString(R.string.AverageValues));
			
			// The statistics card hides the graph area, its separator and the 24h label, and shows
			// the text block of averages in their place.
			convertView.findViewById(R.id.alalytics_GraphLayoutMaster).setVisibility(View.GONE);
			convertView.findViewById(R.id.alalytics_GraphLayoutSeparator).setVisibility(View.GONE);
			convertView.findViewById(R.id.analytics_graph_statistics).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.analytics_graph_24hlabel).setVisibility(View.GONE);

			if(data.get("Value") == null)
				value.setVisibility(View.GONE);
			else
			{
				value.setVisibility(View.VISIBLE);
				// The value gets a "#" prefix, so a count of 12 shows as "#12".
				value.setText("#" + (String)data.get("Value"));
			}
			
			
			TextView textViewPingSpeed = (TextView)convertView.findViewById(R.id.analytics_graph_TextViewPingSpeed);
			if(data.get("Ping") != null)
			{
				// %.0f needs floating-point objects for Ping and PingError. A ping of 23.6 with an
				// error of 4.2 shows as "24 ± 4".
				textViewPingSpeed.setText(String.format("%.0f ± %.0f", data.get("Ping"), data.get("PingError")));
				textViewPingSpeed.setTextColor(speedColors.pingColor(((Number)data.get("Ping")).doubleValue()));
				textViewPingSpeed.setVisibility(View.VISIBLE);
			}
			
			TextView textViewDSpeed = (TextView)convertView.findViewById(R.id.analytics_graph_TextViewDSpeed);
			if(data.get("Download") != null)
			{
				// Download and upload use two decimals, so 12.3 with an error of 1.05 shows as
				// "12.30 ± 1.05".
				textViewDSpeed.setText(String.format("%.2f ± %.2f", data.get("Download"), data.get("DownloadError")));
				textViewDSpeed.setTextColor(speedColors.downloadSpeedColor(((Number)data.get("Download")).doubleValue()));
				textViewDSpeed.setVisibility(View.VISIBLE);
			}
			
			TextView textViewUSpeed = (TextView)convertView.findViewById(R.id.analytics_graph_TextViewUSpeed);
			if(data.get("Upload") != null)
			{
				textViewUSpeed.setText(String.format("%.2f ± %.2f", data.get("Upload"), data.get("UploadError")));
				textViewUSpeed.setTextColor(speedColors.uploadSpeedColor(((Number)data.get("Upload")).doubleValue()));
				textViewUSpeed.setVisibility(View.VISIBLE);
			}
			
			// The service icons appear only when all three averages exist. Initialisation must
			// come first, because the colouring step reads the icon fields it sets.
			if(data.get("Ping") != null && data.get("Download") != null && data.get("Upload") != null)
			{
				initializeInternetQualityImages(convertView);
				setInternetQualityImageColor(((Number)data.get("Ping")).doubleValue(), ((Number)data.get("Download")).doubleValue(), ((Number)data.get("Upload")).doubleValue());
			}
			
			// The statistics spinner appears only when the Updated key is absent. typeSpecificData
			// always adds that key, so maps it returns never show the spinner.
			if(data.get("Updated") == null)
				convertView.findViewById(R.id.alalytics_graph_update_spinner_statistics).setVisibility(View.VISIBLE);	
			
		}
		return convertView;
	}
	
	
	/**
	 * Returns `steps` zeros, used as the starting values of a histogram that has no matching old
	 * data. A value of 0 or less gives an empty list.
	 */
	// Fresh graph data holds Floats, data read back from the stored dashboard holds Doubles.
	private ArrayList<Double> toDoubleList(Object list)
	{
		ArrayList<Double> output = new ArrayList<Double>();
		// Elements must be Numbers, and each one is widened with doubleValue, so 1.5f becomes 1.5.
		for(Object number : (ArrayList<?>)list)
		{
			output.add(((Number)number).doubleValue());
		}
		return output;
	}

	/**
	 * The length is taken from the list this one is paired with in graphView, so both histogram
	 * lists line up entry for entry.
	 */
	private ArrayList<Double> zeroHistogramValues(int steps)
	{
		ArrayList<Double> output = new ArrayList<Double>();
		for(int i=0; i<steps; i++)
		{
			output.add(0.0);
		}
		return output;
	}
	
	
	/**
	 * Returns a map with the keys graphView reads. Queries run only when SSID or BSSID is set and
	 * period is set, and, except for Statistics, datatype too. Otherwise, and for a null or
	 * unknown type, the map holds only Updated. Period bounds are recomputed for every query, so
	 * successive queries start a few milliseconds apart.
	 */
	public HashMap<String, Object> typeSpecificData(String type, String datatype, String SSID, String BSSID, String period)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Either identifier alone is enough to query history; the other may be null.
		boolean getHistoricalData = SSID!=null || BSSID != null;
		
		
		if(type == null)
		{
			
		}
		else if(type.equalsIgnoreCase("DayGraph"))
		{
			if(getHistoricalData && datatype != null && period != null)
			{
				HashMap<String,Float> average_data = analytics.averageHistoricalSpeed(SSID, BSSID, startTimeFromPeriod(period), endTimeFromPeriod(period));
				// The average key is "Av_" plus datatype, so "Download" looks up "Av_Download".
				// This HashMap lookup is case-sensitive, unlike the equalsIgnoreCase tests that
				// follow.
				Float lastvalue = average_data.get("Av_"+datatype);
				String output = null; 
				// Ping is shown in whole milliseconds, and other types in Mbps with two decimals.
				// Any datatype other than Ping or Download is coloured as upload.
				if(datatype.equalsIgnoreCase("Ping"))
				{
					output = String.format("%.0f ms", lastvalue);
					data.put("Color", speedColors.pingColor(lastvalue));
				}
				else
				{
					output = String.format("%.2f Mbps", lastvalue);
					if(datatype.equalsIgnoreCase("Download"))
						data.put("Color", speedColors.downloadSpeedColor(lastvalue));
					else
						data.put("Color", speedColors.uploadSpeedColor(lastvalue));
				}
				data.put("ValueNumber", lastvalue);
				data.put("Value", output);
				
				ArrayList<Float> day_data = analytics.getDayDistributionHistogramForSSIDAndType(SSID, BSSID, datatype, startTimeFromPeriod(period), endTimeFromPeriod(period));
				
				// The same list goes under both keys. graphView therefore sees equal sizes and
				// passes this list as the start values as well.
				data.put("DayGraphData", day_data);
				data.put("DayGraphDataOld", day_data);
			}
		}
		else if(type.equalsIgnoreCase("SpeedHistogram"))
		{
			if(getHistoricalData && datatype != null && period != null)
			{
				HashMap<String,Float> average_data = analytics.averageHistoricalSpeed(SSID, BSSID, startTimeFromPeriod(period), endTimeFromPeriod(period));
				
				Float lastvalue = average_data.get("Av_"+datatype);
				String output = null; 
				if(datatype.equalsIgnoreCase("Ping"))
				{
					output = String.format("%.0f ms", lastvalue);
					data.put("Color", speedColors.pingColor(lastvalue));
				}
				else
				{
					output = String.format("%.2f Mbps", lastvalue);
					if(datatype.equalsIgnoreCase("Download"))
						data.put("Color", speedColors.downloadSpeedColor(lastvalue));
					else
						data.put("Color", speedColors.uploadSpeedColor(lastvalue));
				}
				data.put("ValueNumber", lastvalue);
				data.put("Value", output);
				
				// One query supplies both the three axis values and the histogram list, which are
				// copied into the flat keys graphView expects.
				HashMap<String, Object> speed_histogram_data_hashmap = analytics.getSpeedHistogramForSSIDAndType(SSID, BSSID, datatype, startTimeFromPeriod(period), endTimeFromPeriod(period));
				data.put("ValueStart", speed_histogram_data_hashmap.get("ValueStart"));
				data.put("ValueMid", speed_histogram_data_hashmap.get("ValueMid"));
				data.put("ValueEnd", speed_histogram_data_hashmap.get("ValueEnd"));
				ArrayList<Float> speed_histogram_data = (ArrayList<Float>)speed_histogram_data_hashmap.get("Histogram");
				
				data.put("SpeedHistogramData", speed_histogram_data);
				data.put("SpeedHistogramDataOld", speed_histogram_data);
			}
		}
		else if(type.equalsIgnoreCase("ProgressGraphTime"))
		{
			if(getHistoricalData && datatype != null && period != null)
			{
				ArrayList<HashMap<String, Object>> day_progress_data_hashmap = analytics.getAveragedProgressLineGraphValuesForSSIDAndType(SSID, BSSID, datatype, startTimeFromPeriod(period), endTimeFromPeriod(period), period);
				Double lastvalue = 0.0;
				// More than two points are required. With two or fewer, the map carries only
				// Updated, and graphView then hides the graph and shows its spinner.
				if(day_progress_data_hashmap != null && day_progress_data_hashmap.size() > 2)
				{
					// take the value with the latest timestamp
					Long lasttimestamp = 0L;
					for(HashMap<String, Object> m : day_progress_data_hashmap)
					{
						if(m.get("yValue") != null && m.get("xValue") != null && ((Number)m.get("xValue")).longValue() > lasttimestamp)
						{
							lastvalue = ((Number)m.get("yValue")).doubleValue();
							lasttimestamp = ((Number)m.get("xValue")).longValue();
						}
					}
							
					String output = null; 
					if(datatype.equalsIgnoreCase("Ping"))
					{
						output = String.format("%.0f ms", lastvalue);
						data.put("Color", speedColors.pingColor(lastvalue));
					}
					else
					{
						output = String.format("%.2f Mbps", lastvalue);
						if(datatype.equalsIgnoreCase("Download"))
							data.put("Color", speedColors.downloadSpeedColor(lastvalue));
						else
							data.put("Color", speedColors.uploadSpeedColor(lastvalue));
					}
					data.put("ValueNumber", lastvalue);
					data.put("Value", output);
					
					data.put("ProgressGraphData", day_progress_data_hashmap);
					data.put("ProgressGraphDataOld", day_progress_data_hashmap);
				}
			}
		}
		else if(type.equalsIgnoreCase("ProgressGraphTests"))
		{
			if(getHistoricalData && datatype != null && period != null)
			{
				// The tests variant passes null where the time variant passes the period, so it
				// does not aggregate by period.
				ArrayList<HashMap<String, Object>> completed_ST_progress_data_hashmap = analytics.getAveragedProgressLineGraphValuesForSSIDAndType(SSID, BSSID, datatype, startTimeFromPeriod(period), endTimeFromPeriod(period), null);
				Double lastvalue = 0.0;
				// Any non-empty list is enough here. An empty but non-null list goes to the branch
				// below, while a null result leaves only Updated.
				if(completed_ST_progress_data_hashmap != null && completed_ST_progress_data_hashmap.size() > 0)
				{
					Long lasttimestamp = 0L;
					
					for(HashMap<String, Object> m : completed_ST_progress_data_hashmap)
					{
						if(m.get("yValue") != null && m.get("xValue") != null && ((Number)m.get("xValue")).longValue() > lasttimestamp)
						{
							lastvalue = ((Number)m.get("yValue")).doubleValue();
							lasttimestamp = ((Number)m.get("xValue")).longValue();
						}
					}
							
					String output = null; 
					if(datatype.equalsIgnoreCase("Ping"))
					{
						output = String.format("%.0f ms", lastvalue);
						data.put("Color", speedColors.pingColor(lastvalue));
					}
					else
					{
						output = String.format("%.2f Mbps", lastvalue);
						if(datatype.equalsIgnoreCase("Download"))
							data.put("Color", speedColors.downloadSpeedColor(lastvalue));
						else
							data.put("Color", speedColors.uploadSpeedColor(lastvalue));
					}
					data.put("ValueNumber", lastvalue);
					data.put("Value", output);
					
					data.put("ProgressGraphData", completed_ST_progress_data_hashmap);
					data.put("ProgressGraphDataOld", completed_ST_progress_data_hashmap);
				}
				else if(completed_ST_progress_data_hashmap != null)
				{
					// An empty list gets a value of "0" coloured as an upload speed of 0, whatever
					// the datatype. graphView then blanks the axis labels because the list size is
					// 0.
					data.put("Color", speedColors.uploadSpeedColor(0));
					data.put("ValueNumber", 0);
					data.put("Value", "0");
					
					data.put("ProgressGraphData", completed_ST_progress_data_hashmap);
					data.put("ProgressGraphDataOld", completed_ST_progress_data_hashmap);
				}
			}
		}
		else if(type.equalsIgnoreCase("Statistics"))
		{
			// Statistics needs no datatype, because it reads the averages and standard deviations
			// for all three measures together.
			if(getHistoricalData && period != null)
			{
				HashMap <String, Float> average = analytics.averageHistoricalSpeed(SSID, BSSID, startTimeFromPeriod(period), endTimeFromPeriod(period));
				Float ping = average.get("Av_Ping");
				Float download = average.get("Av_Download");
				Float upload = average.get("Av_Upload");
				Float ping_sd = average.get("SD_Ping");
				Float download_sd = average.get("SD_Download");
				Float upload_sd = average.get("SD_Upload");
				
				// The test count is stored as a number and as text; graphView shows the text with
				// a "#" prefix.
				data.put("ValueNumber", analytics.numberOfSpeedTestsInPeriod(SSID, BSSID, startTimeFromPeriod(period), endTimeFromPeriod(period)));
				data.put("Value", analytics.numberOfSpeedTestsInPeriod(SSID, BSSID, startTimeFromPeriod(period), endTimeFromPeriod(period)) + "");
				// These are the Float values that graphView formats with %.0f and %.2f. Any of
				// them may be null, and graphView skips those lines.
				data.put("Ping", ping);
				data.put("Download", download);
				data.put("Upload", upload);
				data.put("PingError", ping_sd);
				data.put("DownloadError", download_sd);
				data.put("UploadError", upload_sd);
			}
		}
		
		// Updated is set on every path, including when no query ran.
		data.put("Updated", true);
		return data;
	}
	
	/**
	 * Gives the start of the window in epoch milliseconds. Day subtracts 86,400,000, Week
	 * 604,800,000, Month (30 days) 2,592,000,000 and Year (365 days) 31,536,000,000. The L
	 * suffixes keep these products in long arithmetic, because the Month and Year values exceed
	 * the int range. A null or unknown period gives 0, the epoch, so the whole history is covered.
	 */
	private long startTimeFromPeriod(String period)
	{
		if(period == null)
			return 0;

		if(period.equalsIgnoreCase("Day"))
			return System.currentTimeMillis() - 24L*60L*60L*1000L;
		else if(period.equalsIgnoreCase("Week"))
			return System.currentTimeMillis() - 7L*24L*60L*60L*1000L;
		else if(period.equalsIgnoreCase("Month"))
		{
			return System.currentTimeMillis() - 30L*24L*60L*60L*1000L;
		}
		else if(period.equalsIgnoreCase("Year"))
			return System.currentTimeMillis() - 365L*24L*60L*60L*1000L;
		return 0;
	}
	
	/**
	 * The upper bound is Long.MAX_VALUE for any period, so the window is open-ended toward the
	 * future.
	 */
	private long endTimeFromPeriod(String period)
	{
		return Long.MAX_VALUE;
	}
	
	
	/**
	 * Finds the five icons in the given card, makes them visible, and attaches click listeners.
	 * Each listener passes a service keyword, which must match one of the keywords tested in
	 * internetQualityDialog.
	 */
	private void initializeInternetQualityImages(View convertView)
	{
		iqEmail = (ImageView)convertView.findViewById(R.id.internet_quality_email);
		iqEmail.setVisibility(View.VISIBLE);
		iqEmail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				internetQualityDialog("email");
			}
		});
		iqBrowser = (ImageView)convertView.findViewById(R.id.internet_quality_browser);
		iqBrowser.setVisibility(View.VISIBLE);
		iqBrowser.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				internetQualityDialog("browser");
			}
		});
		iqGame = (ImageView)convertView.findViewById(R.id.internet_quality_game);
		iqGame.setVisibility(View.VISIBLE);
		iqGame.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				internetQualityDialog("game");
			}
		});
		iqStream = (ImageView)convertView.findViewById(R.id.internet_quality_stream);
		iqStream.setVisibility(View.VISIBLE);
		iqStream.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				internetQualityDialog("stream");
			}
		});
		iqVideochat = (ImageView)convertView.findViewById(R.id.internet_quality_videochat);
		iqVideochat.setVisibility(View.VISIBLE);
		iqVideochat.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				internetQualityDialog("videochat");
			}
		});
	}
	
	/**
	 * Each icon independently takes the first tier whose conditions all hold, green before orange,
	 * and falls back to red. With ping 150, download 10 and upload 2, email and browser are green,
	 * while game, stream and videochat are orange. Icon fields that were never found are skipped.
	 */
	private void setInternetQualityImageColor(double ping, double download, double upload)
	{
		if(iqEmail != null)
		{
			if(download >= 5 && upload >= 1)
			{
				iqEmail.setImageResource(R.drawable.internet_quality_email_green);
			}
			else if(download >= 0.5 && upload >= 0.1)
			{
				iqEmail.setImageResource(R.drawable.internet_quality_email_orange);
			}
			else
			{
				iqEmail.setImageResource(R.drawable.internet_quality_email_red);	
			}
		}
		if(iqBrowser != null)
		{
			// Browsing stays orange up to a ping of 998, provided download is at least 0.5.
			if(ping <= 200 && download >= 5)
			{
				iqBrowser.setImageResource(R.drawable.internet_quality_browser_green);
			}
			else if(ping <= 998 && download >= 0.5)
			{
				iqBrowser.setImageResource(R.drawable.internet_quality_browser_orange);
			}
			else
			{
				iqBrowser.setImageResource(R.drawable.internet_quality_browser_red);	
			}
		}
		if(iqGame != null)
		{
			// For gaming, green and orange differ only in the ping bound, 100 versus 300. Download
			// and upload of at least 0.5 are needed for either.
			if(ping <= 100 && download >= 0.5 && upload >= 0.5)
			{
				iqGame.setImageResource(R.drawable.internet_quality_game_green);
			}
			else if(ping <= 300 && download >= 0.5 && upload >= 0.5)
			{
				iqGame.setImageResource(R.drawable.internet_quality_game_orange);
			}
			else
			{
				iqGame.setImageResource(R.drawable.internet_quality_game_red);	
			}
		}
		if(iqStream != null)
		{
			// Streaming depends on download alone: 25 or more is green, 3 or more is orange.
			if(download >= 25)
			{
				iqStream.setImageResource(R.drawable.internet_quality_stream_green);
			}
			else if(download >= 3)
			{
				iqStream.setImageResource(R.drawable.internet_quality_stream_orange);
			}
			else
			{
				iqStream.setImageResource(R.drawable.internet_quality_stream_red);	
			}
		}
		if(iqVideochat != null)
		{
			if(ping <= 100 && download >= 4 && upload >= 4)
			{
				iqVideochat.setImageResource(R.drawable.internet_quality_videochat_green);
			}
			else if(ping <= 400 && download >= 1 && upload >= 1)
			{
				iqVideochat.setImageResource(R.drawable.internet_quality_videochat_orange);
			}
			else
			{
				iqVideochat.setImageResource(R.drawable.internet_quality_videochat_red);	
			}
		}
	}
	
	/**
	 * Builds a dialog with no title and a transparent window background, then fills in the blue
	 * header icon, the three tier icons and the matching strings for one service. An unknown
	 * keyword leaves the layout's default content.
	 */
	private void internetQualityDialog(String service)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.internet_quality_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		ImageView title_image = (ImageView)dialog.findViewById(R.id.iqd_TitleImage);
		TextView title_text = (TextView)dialog.findViewById(R.id.iqd_TitleText);
		TextView description_text = (TextView)dialog.findViewById(R.id.iqd_Discription);
		ImageView green_image = (ImageView)dialog.findViewById(R.id.iqd_GreenImage);
		TextView green_text = (TextView)dialog.findViewById(R.id.iqd_GreenText);
		ImageView orange_image = (ImageView)dialog.findViewById(R.id.iqd_OrangeImage);
		TextView orange_text = (TextView)dialog.findViewById(R.id.iqd_OrangeText);
		ImageView red_image = (ImageView)dialog.findViewById(R.id.iqd_RedImage);
		TextView red_text = (TextView)dialog.findViewById(R.id.iqd_RedText);
		
		if(service.equalsIgnoreCase("email"))
		{
			title_image.setImageResource(R.drawable.internet_quality_email_blue);
			green_image.setImageResource(R.drawable.internet_quality_email_green);
			orange_image.setImageResource(R.drawable.internet_quality_email_orange);
			red_image.setImageResource(R.drawable.internet_quality_email_red);
			title_text.setText(R.string.InternetQualityEmail);
			description_text.setText(R.string.InternetQualityEmailDiscription);
			green_text.setText(R.string.InternetQualityEmailGreen);
			orange_text.setText(R.string.InternetQualityEmailOrange);
			red_text.setText(R.string.InternetQualityEmailRed);
		}
		else if(service.equalsIgnoreCase("browser"))
		{
			title_image.setImageResource(R.drawable.internet_quality_browser_blue);
			green_image.setImageResource(R.drawable.internet_quality_browser_green);
			orange_image.setImageResource(R.drawable.internet_quality_browser_orange);
			red_image.setImageResource(R.drawable.internet_quality_browser_red);
			title_text.setText(R.string.InternetQualityBrowsing);
			description_text.setText(R.string.InternetQualityBrowsingDiscription);
			green_text.setText(R.string.InternetQualityBrowsingGreen);
			orange_text.setText(R.string.InternetQualityBrowsingOrange);
			red_text.setText(R.string.InternetQualityBrowsingRed);
		}
		else if(service.equalsIgnoreCase("game"))
		{
			title_image.setImageResource(R.drawable.internet_quality_game_blue);
			green_image.setImageResource(R.drawable.internet_quality_game_green);
			orange_image.setImageResource(R.drawable.internet_quality_game_orange);
			red_image.setImageResource(R.drawable.internet_quality_game_red);
			title_text.setText(R.string.InternetQualityGaming);
			description_text.setText(R.string.InternetQualityGamingDiscription);
			green_text.setText(R.string.InternetQualityGamingGreen);
			orange_text.setText(R.string.InternetQualityGamingOrange);
			red_text.setText(R.string.InternetQualityGamingRed);
		}
		else if(service.equalsIgnoreCase("stream"))
		{
			title_image.setImageResource(R.drawable.internet_quality_stream_blue);
			green_image.setImageResource(R.drawable.internet_quality_stream_green);
			orange_image.setImageResource(R.drawable.internet_quality_stream_orange);
			red_image.setImageResource(R.drawable.internet_quality_stream_red);
			title_text.setText(R.string.InternetQualityStreaming);
			description_text.setText(R.string.InternetQualityStreamingDiscription);
			green_text.setText(R.string.InternetQualityStreamingGreen);
			orange_text.setText(R.string.InternetQualityStreamingOrange);
			red_text.setText(R.string.InternetQualityStreamingRed);
		}
		else if(service.equalsIgnoreCase("videochat"))
		{
			title_image.setImageResource(R.drawable.internet_quality_videochat_blue);
			green_image.setImageResource(R.drawable.internet_quality_videochat_green);
			orange_image.setImageResource(R.drawable.internet_quality_videochat_orange);
			red_image.setImageResource(R.drawable.internet_quality_videochat_red);
			title_text.setText(R.string.InternetQualityVideochat);
			description_text.setText(R.string.InternetQualityVideochatDiscription);
			green_text.setText(R.string.InternetQualityVideochatGreen);
			orange_text.setText(R.string.InternetQualityVideochatOrange);
			red_text.setText(R.string.InternetQualityVideochatRed);
		}
		
        // The OK button only dismisses the dialog; it has no other effect.
        Button msc_button_ok = (Button)dialog.findViewById(R.id.iqd_OK_button);
        msc_button_ok.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
        
        // The window attributes are copied, only the width is changed to fill the parent, and the
        // copy is applied after show(). Any exception thrown while showing is caught and ignored,
        // so no dialog appears and the caller carries on.
        if(context != null)
        {
            try{
            		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            	}catch(Exception e){}
        }

	}
}
