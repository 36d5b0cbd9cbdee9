package org.torvodor.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotlibrary.R;

/**
 * Provides functions to help access the various symbols and colors available to assign to speed tests in the history.
 */
public class SymbolsForHistory {

	/**
	 * Gets a symbol drawable for a given symbol and color key
	 *
	 * @param context    The context
	 * @param colorKey   The key including the symbol and color
	 * @param secondTone Whether the color filter is applied to the drawable
	 * @return The drawable
	 */
	public Drawable drawableForSymbolsColorKey(Context context, String colorKey, boolean secondTone) {
		// The key has the form symbol__color, for example "double circle__yellow" gives "double
		// circle" and "yellow".
		String symbol = symbolStringFromKey(colorKey);
		String color = colorStringFromKey(colorKey);
		PorterDuffColorFilter colorFilter = null;
		Drawable drawable = null;

		if (symbol == null || color == null) {
			return null;
		}

		// Unknown color names fall through to the last filter, so any non-null color still gets a
		// tint.
		if (color.equalsIgnoreCase("purple")) {
			colorFilter = new PorterDuffColorFilter(-6931306, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("blue")) {
			colorFilter = new PorterDuffColorFilter(-14308639, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("cyan")) {
			colorFilter = new PorterDuffColorFilter(-10165761, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("green")) {
			colorFilter = new PorterDuffColorFilter(-5582296, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("yellow")) {
			colorFilter = new PorterDuffColorFilter(-7836, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("orange")) {
			colorFilter = new PorterDuffColorFilter(-24576, PorterDuff.Mode.MULTIPLY);
		} else if (color.equalsIgnoreCase("red")) {
			colorFilter = new PorterDuffColorFilter(-4313559, PorterDuff.Mode.MULTIPLY);
		} else {
			colorFilter = new PorterDuffColorFilter(-10210716, PorterDuff.Mode.MULTIPLY);
		}

		// Symbol names match case-insensitively; any unknown name shows the plain circle. The
		// "hotel " entry includes a trailing space and matches only that exact text.
		if (symbol.equalsIgnoreCase("circle")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_circle);
		} else if (symbol.equalsIgnoreCase("double circle")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_doublecircle);
		} else if (symbol.equalsIgnoreCase("triplecircle")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_triplecircle);
		} else if (symbol.equalsIgnoreCase("tetracircle")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_tetracircle);
		} else if (symbol.equalsIgnoreCase("isdn")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_isdn);
		} else if (symbol.equalsIgnoreCase("dsl")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_dsl);
		} else if (symbol.equalsIgnoreCase("cable")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_cable);
		} else if (symbol.equalsIgnoreCase("satellite")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_satellite);
		} else if (symbol.equalsIgnoreCase("2g")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_2g);
		} else if (symbol.equalsIgnoreCase("3g")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_3g);
		} else if (symbol.equalsIgnoreCase("4g")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_4g);
		} else if (symbol.equalsIgnoreCase("lte")) {
			drawable = context.getResources().getDrawable(R.drawable.symbol_lte);
		} else if (symbol.equalsIgnoreCase("home")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_private);
		} else if (symbol.equalsIgnoreCase("company")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_company);
		} else if (symbol.equalsIgnoreCase("store")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_store);
		} else if (symbol.equalsIgnoreCase("hotel ")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_hotel);
		} else if (symbol.equalsIgnoreCase("cafe")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_cafe);
		} else if (symbol.equalsIgnoreCase("bar")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_bar);
		} else if (symbol.equalsIgnoreCase("restaurant")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_restaurant);
		} else if (symbol.equalsIgnoreCase("street")) {
			drawable = context.getResources().getDrawable(R.drawable.venue_button_white_adjust_street);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.symbol_circle);
		}

		// The filter is set on a mutated copy of the drawable returned by the resources; with
		// secondTone false the drawable keeps its own colors.
		if (secondTone) {
			drawable = drawable.mutate();
			drawable.setColorFilter(colorFilter);
		}

		return drawable;
	}

	/**
	 * Color for key int.
	 *
	 * @param colorKey the color key
	 * @return the int
	 */
	public int colorForKey(String colorKey) {
		// $key is a key like double circle__yellow
		String color = colorStringFromKey(colorKey);


		// Unknown color names give opaque white. A null or malformed key is not guarded against
		// here.
		if (color.equalsIgnoreCase("purple")) {
			return Color.argb(255, 150, 60, 150);
		} else if (color.equalsIgnoreCase("blue")) {
			return Color.argb(255, 37, 170, 225);
		} else if (color.equalsIgnoreCase("cyan")) {
			return Color.argb(255, 100, 225, 255);
		} else if (color.equalsIgnoreCase("green")) {
			return Color.argb(255, 170, 210, 40);
		} else if (color.equalsIgnoreCase("yellow")) {
			return Color.argb(255, 255, 225, 100);
		} else if (color.equalsIgnoreCase("orange")) {
			return Color.argb(255, 252, 160, 0);
		} else if (color.equalsIgnoreCase("red")) {
			return Color.argb(255, 190, 46, 41);
		} else {
			return Color.argb(255, 255, 255, 255);
		}
	}

	/**
	 * Generate the key symbol color key string to store in shared preferences or context.
	 *
	 * @param symbol the symbol
	 * @param color  the color
	 * @return the string
	 */
	public String generateSymbolColorKey(String symbol, String color) {
		// Missing parts default to circle and blue, so the result is never null; a null symbol and
		// a null color give "circle__blue".
		if (symbol == null) {
			symbol = "circle";
		}
		if (color == null) {
			color = "blue";
		}
		return symbol + "__" + color;
	}

	/**
	 * Get the symbol string from a symbol color key.
	 *
	 * @param symbolColorKey the symbol color key
	 * @return the string
	 */
	public String symbolStringFromKey(String symbolColorKey) {
		if (symbolColorKey != null) {
			// A key without "__" yields a one-element array, which gives null.
			String[] keys = symbolColorKey.split("__");
			if (keys.length > 1 && keys[1] != null) {
				return keys[0];
			}
		}
		return null;
	}

	/**
	 * Get the color string from a symbol color key ($SYMBOL__$COLOR).
	 *
	 * @param symbolColorKey the symbol color key
	 * @return the string
	 */
	public String colorStringFromKey(String symbolColorKey) {
		if (symbolColorKey != null) {
			String[] keys = symbolColorKey.split("__");
			if (keys.length > 1 && keys[1] != null) {
				return keys[1];
			}
		}
		return null;
	}

	/**
	 * Stores a symbol and color for a non-mutable identifier (such as an SSID) in shared preferences.
	 *
	 * @param activity   Any activity.
	 * @param identifier The identifier
	 * @param symbol     The symbol
	 * @param color      The color
	 */
	public void setSymbolAndColorForIdentifier(Context activity, String identifier, String symbol, String color) {
		// Entries are stored in the "Symbol_Color" preferences, keyed by identifier with the
		// symbol__color string as value; apply() writes asynchronously.
		activity.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE)
				.edit()
				.putString(identifier, generateSymbolColorKey(symbol, color))
				.apply();
	}

	/**
	 * Removes a symbol and color for a non-mutable identifier (such as an SSID) in shared preferences.
	 *
	 * @param activity   Any activity.
	 * @param identifier The identifier
	 */
	public void removeSymbolAndColorForIdentifier(Context activity, String identifier) {
		// Removing an identifier that is not stored leaves the preferences unchanged.
		activity.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE)
				.edit()
				.remove(identifier)
				.apply();
	}

	/**
	 * Gets symbol color key for identifier stored in shared preferences, returns null if none is stored.
	 * This won't catch symbols stored inside speed test objects.
	 *
	 * @param activity   Any activity.
	 * @param identifier The identifier string
	 * @return The key
	 */
	public String getSymbolColorKeyForIdentifier(Context activity, String identifier) {
		return activity.getSharedPreferences("Symbol_Color", Context.MODE_PRIVATE)
				.getString(identifier, null);
	}

	/**
	 * Will get the drawable for the symbol color key stored in shared preferences, null if none is stored
	 * This won't catch symbols stored inside speed test objects
	 *
	 * @param activity   Any activity.
	 * @param identifier Identifier string
	 * @return Symbol drawable
	 */
	public Drawable drawableForIdentifier(Context activity, String identifier, boolean secondColor) {
		// Returns null when the identifier is null or nothing is stored for it.
		if (identifier != null) {
			String colorKey = getSymbolColorKeyForIdentifier(activity, identifier);
			if (colorKey != null) {
				return drawableForSymbolsColorKey(activity, colorKey, secondColor);
			}
		}
		return null;
	}

	/**
	 * Symbol color key for history element.
	 *
	 * @param activity          the activity
	 * @param speedtestForColor the speedtest for color
	 * @return the string
	 */
	public String symbolColorKeyForHistoryElement(Context activity, SpeedTest speedtestForColor) {
		// Conditions to retrieve the color identifier
		if (speedtestForColor.getSymbol() != null) {
			// A symbol stored on the test itself wins over any symbol stored under its connection
			// identifier.
			return speedtestForColor.getSymbol();
		} else {
			// No symbol was found in speed test so settle for the best identifier for the connection type we have used
			// Try to find it by checking for any non-mutable identifiers
			String identifier = null;
			// An SSID of "NO SSID", compared case-insensitively, counts as no SSID. Cellular
			// identifiers join sub type and carrier with no separator, for example "LTE" plus
			// "Carrier" gives "LTECarrier".
			if (speedtestForColor.getSSID() != null && !speedtestForColor.getSSID().equalsIgnoreCase("NO SSID")) {
				// add for ssid
				identifier = speedtestForColor.getSSID();
			} else if (speedtestForColor.getConnectionType() != null
					&& speedtestForColor.getConnectionType().equalsIgnoreCase("Ethernet")) {
				// use ethernet
				identifier = "Ethernet";
			} else if (speedtestForColor.getConnectionType() != null
					&& (speedtestForColor.getConnectionType().equalsIgnoreCase("Cellular") || speedtestForColor.getConnectionType().equalsIgnoreCase("cell"))) {
				// use cellular
				if (speedtestForColor.getConnectionSub() != null
						&& speedtestForColor.getCarrier() != null) {
					identifier = speedtestForColor.getConnectionSub()
							+ speedtestForColor.getCarrier();
				} else if (speedtestForColor.getConnectionSub() != null) {
					identifier = speedtestForColor.getConnectionSub() + "";
				} else if (speedtestForColor.getCarrier() != null) {
					identifier = speedtestForColor.getCarrier() + "";
				}
			}

			// Other connection types have no identifier and therefore never get a shared symbol.
			if (identifier != null) {
				return getSymbolColorKeyForIdentifier(activity, identifier);
			}
		}
		return null;
	}

	/**
	 * Will return symbol drawable for a specific history element
	 * Catches both when symbols are stored in the history or if a non-mutable identifier is stored in shared preferences
	 *
	 * @param activity          Any activity.
	 * @param speedtestForColor A history object
	 * @return The drawable
	 */
	public Drawable drawableForHistoryElement(Context activity, SpeedTest speedtestForColor, boolean secondColor) {
		// Check if the history element has color stored
		String symbolColorKey = symbolColorKeyForHistoryElement(activity, speedtestForColor);
		if (symbolColorKey != null) {
			return drawableForSymbolsColorKey(activity, symbolColorKey, secondColor);
		}
		return null;
	}

	/**
	 * Will return whether or not the history element has a symbol, checks both in the object and in potential identifiers in shared preferences
	 *
	 * @param activity Any activity.
	 * @param speedtestForColor A history object.
	 * @return True if history element has a symbol.
	 */
	public boolean checkHistoryElementForSymbol(Context activity, SpeedTest speedtestForColor) {
		// No tint is needed just to test for presence, so secondColor is false.
		return drawableForHistoryElement(activity, speedtestForColor, false) == null ? false : true;
	}

}
