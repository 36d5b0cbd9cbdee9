package unnamed;

import android.app.Activity;
import android.content.Context;

import org.torvodor.general.GetAttributes;

/**
 * GetAttributes under the names the newer screens call: theme colours and drawables by attribute,
 * the stored theme and the stored locale.
 */
public class ThemeColors extends GetAttributes {

    public int colorFor(Context context, int attributeId) {
        return getColorByAttributeId(context, attributeId);
    }

    public int getColor(Context context, int attributeId) {
        return getColorByAttributeId(context, attributeId);
    }

    public int getThemedResource(Context context, int attributeId) {
        return getDrawableByAttributeId(context, attributeId);
    }

    public void applyTheme(Activity activity, String defaultTheme) {
        setTheme(activity, defaultTheme);
    }

    public Context wrapContext(Context context) {
        return setBaseContextLocale(context);
    }
}
