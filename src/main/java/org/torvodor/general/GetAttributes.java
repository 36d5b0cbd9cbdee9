/*
 * Groups theme and locale helpers for activities: resolving theme attributes to colors or drawable
 * IDs, applying a stored theme, and overriding the app locale. changeTheme and changeLocale
 * persist the choice and recreate the activity, and setTheme and setBaseContextLocale read those
 * preferences back while the activity is rebuilt. setTheme must run before the activity inflates
 * its views to take effect, and setBaseContextLocale returns the context a caller should use as
 * its base.
 */
package org.torvodor.general;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.util.TypedValue;

import java.util.Locale;

import org.torvodor.speedspotlibrary.R;

public class GetAttributes {

    @ColorInt
    public int getColorByAttributeId(Context context, @AttrRes int attributeId) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references, so an attribute that points at a color resource yields
        // the final color value in data.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.data;
    }

    public int getDrawableByAttributeId(Context context, @AttrRes int attributeId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        // resourceId stays 0 when the attribute does not resolve to a resource.
        return typedValue.resourceId;
    }

    public void setTheme(Activity activity, String defaultTheme){
        // Set the current theme given in the shared prefs

        if (activity.getSharedPreferences("Theme",0).getString("Theme",defaultTheme).equalsIgnoreCase("Light")){
            activity.setTheme(R.style.AppThemeLight);
        }
        else if (activity.getSharedPreferences("Theme",0).getString("Theme",defaultTheme).equalsIgnoreCase("Dark")){
            activity.setTheme(R.style.AppThemeDark);
        }
        else if (activity.getSharedPreferences("Theme",0).getString("Theme",defaultTheme).equalsIgnoreCase("Black")){
            activity.setTheme(R.style.AppThemeBlack);
        }
    }

    public void changeTheme(Activity activity, String theme){
        // Set the theme property and recreate the activity to show changed theme
        if (activity != null){
            activity.getSharedPreferences("Theme",0).edit().putString("Theme",theme).apply();
            // apply writes to disk later but updates the in-memory preferences at once, so the
            // recreated activity already reads the new value.
            activity.recreate();
        }
    }

    public void changeLocale(Activity activity, String locale){
        // Set the locale property and recreate the activity to show changed locale
        if (activity != null){
            activity.getSharedPreferences("Locale",0).edit().putString("Locale",locale).apply();
            activity.recreate();
        }
    }

    public Context setBaseContextLocale(Context context) {
        // Retrieve the override locale preference
        String crntLocale = context.getSharedPreferences("Locale",0).getString("Locale",null);
        //Set the Locale if it was localized
        if (crntLocale != null) {
            // The whole stored string is taken as the language, so a value like en_US is not split
            // into language and country.
            Locale locale = new Locale(crntLocale);
            // Also changes the JVM default locale, which affects any code formatting with the
            // default locale.
            Locale.setDefault(locale);

            // From API 24 a new configuration context is returned and must be used as the base; on
            // older versions the existing resources are updated in place and the same context is
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return updateResourcesLocale(context, locale);
            }

            return updateResourcesLocaleLegacy(context, locale);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
