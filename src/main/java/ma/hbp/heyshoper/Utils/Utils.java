/*
 * Holds mutable static settings that the app reads and tests reset, typefaces that stay null until
 * initializeFonts runs, fixed ARGB colours, and stateless helpers for screen size, dp conversion
 * and URL encoding. Nothing synchronizes access to the static fields.
 */
package ma.hbp.heyshoper.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shared settings of the app (country, language, session token, image width), its typefaces and
 * colours, and small helpers.
 */
public class Utils {

    public static String COUNTRY = "MA";
    public static String LANGUAGE = "fr";
    // Empty while nobody is signed in.
    public static String token = "";
    /**
     * This is a fixed default width in pixels. getImageMaxWidth reads the screen width instead and
     * does not use it.
     */
    public static int maxwidth = 800;

    public static Typeface FONT_TITLE;
    public static Typeface FONT_BOLD;
    public static Typeface FONT_REGULAR;
    public static Typeface FONT_BODY;

    /**
     * Uses system font families by name, so context is never read. The FONT_ fields stay null
     * until this method is called.
     */
    public static void initializeFonts(Context context) {
        FONT_TITLE = Typeface.create("sans-serif-light", Typeface.NORMAL);
        FONT_BOLD = Typeface.create("sans-serif", Typeface.BOLD);
        FONT_REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
        FONT_BODY = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits. LARGE and XLARGE count as tablet, and SMALL and NORMAL
        // do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getImageMaxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHighlightColor() {
        // Each colour is an ARGB int whose top byte, 0xFF, makes it fully opaque.
        return 0xFF00796B;
    }

    public static int getHighlightColorAlt() {
        return 0xFFE65100;
    }

    public static int getBackgroundColor() {
        return 0xFFFFFFFF;
    }

    public static float dpToPixels(Context context, int dp) {
        // For example, 16 dp at a display density of 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String encode(String text) {
        try {
            // Every Java runtime supports UTF-8, so this exception is not expected. Spaces become
            // '+', so "a b" gives "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
