/*
 * Runs a dialog that previews and assigns a symbol-and-color key, either to one speed test entry
 * or to a connection identifier shared by every entry on that network. The constructor takes the
 * chosen symbol, color and switch state. onCreate picks the preview from those values, from the
 * entry's own key, or from the key stored for its identifier. Tapping the preview passes the
 * current state to a selection dialog and closes this one. Set and Delete write through
 * SpeedTestHistory or SymbolsForHistory, then broadcast the change.
 */
package org.torvodor.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.Broadcasts;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

public class HistoryListOptionsSetSymbolDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity activity;
	public Dialog d;
	Button cancel, set, delete;
	ImageView symbolImage;

	SpeedTest historyElement;

	SymbolsForHistory symbolsForHistory = new SymbolsForHistory();

	String symbol;
	String color;
	/**
	 * Null means the caller gave no switch state; onCreate then defaults it to false when the
	 * entry has its own symbol, and to true when a stored identifier symbol is found.
	 */
	Boolean applyForAllBoolean;

	Switch applyForAll;
	/**
	 * Identifier used in place of an entry when historyElement is null; the dialog can then act
	 * only on identifier-wide symbols.
	 */
	String ssidOnly;

	View applyToAllLayout;


	public HistoryListOptionsSetSymbolDialog(Activity a, SpeedTest history,
											 String ssidOnly, String symbol, String color, Boolean forAll) {
		super(a);
		activity = a;
		historyElement = history;
		this.symbol = symbol;
		this.color = color;
		this.applyForAllBoolean = forAll;
		this.ssidOnly = ssidOnly;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_symbol_setting);

		cancel = (Button) findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(this);
		set = (Button) findViewById(R.id.buttonSet);
		set.setOnClickListener(this);
		delete = (Button) findViewById(R.id.buttonDelete);
		delete.setOnClickListener(this);



		symbolImage = (ImageView) findViewById(R.id.symbol_image);
		symbolImage.setOnClickListener(this);

		// An explicit symbol and color win over anything stored; for example, circle and blue are
		// previewed from the key circle__blue.
		if (symbol != null && color != null) {
			Drawable d = symbolsForHistory.drawableForSymbolsColorKey(activity,
					symbolsForHistory.generateSymbolColorKey(symbol, color),
					true);
			symbolImage.setImageDrawable(d);
		} else if (historyElement != null && historyElement.getSymbol() != null) {
			Drawable d = symbolsForHistory.drawableForSymbolsColorKey(activity,
					historyElement.getSymbol(), true);
			symbolImage.setImageDrawable(d);
			if (applyForAllBoolean == null) {
				applyForAllBoolean = false;
			}
		} else {
			// set ssid symbol if given
			String ssid = null;
			// Same derivation order as identifierForHistoryElement: a real SSID, then Ethernet,
			// then the cellular sub-type joined to the carrier, so sub-type 4g with carrier net
			// gives 4gnet.
			if (historyElement == null) {
				if (this.ssidOnly != null) {
					ssid = this.ssidOnly;
				}
			} else {
				if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
					// add for ssid
					ssid = historyElement.getSSID();
				} else if (historyElement.getConnectionType() != null
						&& historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
					// use ethernet
					ssid = "Ethernet";
				} else if (historyElement.getConnectionType() != null
						&& (historyElement.getConnectionType().equalsIgnoreCase("Cellular") || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
					// use cellular
					if (historyElement.getConnectionSub() != null
							&& historyElement.getCarrier() != null) {
						ssid = historyElement.getConnectionSub()
								+ historyElement.getCarrier();
					} else if (historyElement.getConnectionSub() != null) {
						ssid = historyElement.getConnectionSub() + "";
					} else if (historyElement.getCarrier() != null) {
						ssid = historyElement.getCarrier() + "";
					}
				}
			}

			// The preview changes only when shared preferences hold a key for the identifier;
			// otherwise the image is left untouched.
			if (ssid != null) {
				//check if symbol exists, then set the image directly
				if (symbolsForHistory.drawableForIdentifier(activity, ssid,
						true) != null) {
					symbolImage.setImageDrawable(symbolsForHistory
							.drawableForIdentifier(activity, ssid, true));
					if (applyForAllBoolean == null) {
						applyForAllBoolean = true;
					}
				}
			}
		}

		applyForAll = (Switch) findViewById(R.id.symbol_change_all_switch);
		applyToAllLayout = findViewById(R.id.symbol_change_all);
		if (applyForAllBoolean != null) {
			applyForAll.setChecked(applyForAllBoolean);
		}
		// Without an entry only identifier-wide symbols apply, so the switch is forced on and
		// hidden; INVISIBLE still keeps its space in the layout.
		if (historyElement == null) {
			applyForAll.setChecked(true);
			applyToAllLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.symbol_image) {
			// The current inputs and switch state go to the selection dialog, and this dialog is
			// dismissed rather than left underneath it.
			HistoryListOptionsSelectSymbolDialog sd = new HistoryListOptionsSelectSymbolDialog(activity, historyElement, ssidOnly, symbol, color, applyForAll.isChecked());
			sd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			sd.show();
			this.dismiss();
		} else if (id == R.id.buttonSet) {
			// Set does nothing until both a symbol and a color are chosen, and the dialog stays
			// open.
			if (symbol != null && color != null) {
				if (applyForAll.isChecked()) {
					String identifier = null;
					// With neither an entry nor ssidOnly the dialog closes and identifier stays
					// null, so nothing is stored.
					if (historyElement == null && ssidOnly == null) {
						dismiss();
					} else if (historyElement == null) {
						identifier = ssidOnly;
					} else {
						if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
							// add for ssid
							identifier = historyElement.getSSID();
						} else if (historyElement.getConnectionType() != null
								&& historyElement.getConnectionType().equalsIgnoreCase("Ethernet")) {
							// use ethernet
							identifier = "Ethernet";
						} else if (historyElement.getConnectionType() != null
								&& (historyElement.getConnectionType().equalsIgnoreCase("Cellular") || historyElement.getConnectionType().equalsIgnoreCase("cell"))) {
							// use cellular
							if (historyElement.getConnectionSub() != null
									&& historyElement.getCarrier() != null) {
								identifier = historyElement.getConnectionSub()
										+ historyElement.getCarrier();
							} else if (historyElement.getConnectionSub() != null) {
								identifier = historyElement.getConnectionSub() + "";
							} else if (historyElement.getCarrier() != null) {
								identifier = historyElement.getCarrier() + "";
							}
						}
					}

					// The pair is stored in shared preferences and the dialog closed only when an
					// identifier was derived.
					if (identifier != null) {
						new SymbolsForHistory()
								.setSymbolAndColorForIdentifier(activity,
										identifier, symbol, color);
						updateSymbol();
						dismiss();
					}

				} else {
					// With the switch off, the key (such as circle__blue) is written onto this
					// entry alone; symbolColorKeyForHistoryElement checks an entry's own key
					// before any identifier key.
					String symbolColor = new SymbolsForHistory()
							.generateSymbolColorKey(symbol, color);
					saveSymbolInHistoryElement(symbolColor);
					updateSymbol();
					dismiss();
				}
			}
		} else if (id == R.id.buttonCancel) {
			dismiss();
		} else if (id == R.id.buttonDelete) {
			// Removal order: identifier only, then a symbol on the entry, then one stored under
			// the entry's identifier. Only one of them is cleared per click.
			if (historyElement != null || ssidOnly != null) {
				if (historyElement == null) {
					new SymbolsForHistory().removeSymbolAndColorForIdentifier(activity, ssidOnly);
				} else if (historyElement.getSymbol() != null) {
					removeSymbolInHistoryElement();
				} else if (identifierForHistoryElement() != null) {
					// Removal happens only when the stored value yields a drawable, which requires
					// a __ separator in it.
					if (new SymbolsForHistory().drawableForIdentifier(
							activity, identifierForHistoryElement(), false) != null) {
						new SymbolsForHistory()
								.removeSymbolAndColorForIdentifier(
										activity, identifierForHistoryElement());
					}
				}
			}
			// Delete always broadcasts and closes, even when nothing was removed.
			updateSymbol();
			dismiss();
		}
	}

	private void saveSymbolInHistoryElement(String symbolColor) {
		new SpeedTestHistory().changeSymbol(activity, historyElement,
				symbolColor);
		updateSymbol();
	}

	/**
	 * Sends the app's history update broadcast and a local broadcast with action SymbolUpdate, so
	 * receivers of either can redraw.
	 */
	private void updateSymbol() {
		new Broadcasts().updateHistroyBroadcast(activity, true);

		Intent intent = new Intent("SymbolUpdate");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * Requires a non-null historyElement; returns null for entries that have no real SSID and are
	 * neither Ethernet nor cellular with a sub-type or carrier.
	 */
	private String identifierForHistoryElement() {
		if (historyElement.getSSID() != null && !historyElement.getSSID().equalsIgnoreCase("NO SSID")) {
			return historyElement.getSSID();
		}
		String type = historyElement.getConnectionType();
		if (type != null && type.equalsIgnoreCase("Ethernet")) {
			return "Ethernet";
		}
		if (type != null && (type.equalsIgnoreCase("Cellular") || type.equalsIgnoreCase("cell"))) {
			if (historyElement.getConnectionSub() != null && historyElement.getCarrier() != null) {
				return historyElement.getConnectionSub() + historyElement.getCarrier();
			} else if (historyElement.getConnectionSub() != null) {
				return historyElement.getConnectionSub() + "";
			} else if (historyElement.getCarrier() != null) {
				return historyElement.getCarrier() + "";
			}
		}
		return null;
	}

	/**
	 * Passes a null key to changeSymbol for this entry, then broadcasts the change.
	 */
	private void removeSymbolInHistoryElement() {
		new SpeedTestHistory().changeSymbol(activity, historyElement, null);
		updateSymbol();
	}
}
