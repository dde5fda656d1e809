/*
 * Loads typefaces from the app assets under fonts/, with shortcuts for three fixed font files.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
	
	
	/**
	 * Returns null after printing the stack trace when the asset cannot be loaded, so callers must
	 * handle a null typeface.
	 */
	public static Typeface loadFont(Context context,String resources) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + resources);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	public static Typeface loadRegularFont(Context context) {
		return 	loadFont(context , "iransans_fa.ttf");
	}
	
	public static Typeface loadMediumFont(Context context) {
		return 	loadFont(context , "iransans_fa_medium.ttf");
	}
	
	public static Typeface loadLightFont(Context context) {
		return 	loadFont(context , "iransans_fa_light.ttf");
	}
	

}
