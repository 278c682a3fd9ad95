/*
 * Loads a Typeface from a font file inside the app's assets, given its path relative to the assets
 * root.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

/** Typefaces from the app's assets. */
public class FontLoader {

    public static Typeface loadFont(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }
}
