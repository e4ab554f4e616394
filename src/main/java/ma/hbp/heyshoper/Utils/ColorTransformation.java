/*
 * Draws the source onto a new ARGB_8888 bitmap of the same size through a SRC_IN colour filter.
 * Every visible pixel takes the given colour and transparency is kept. The source is recycled, and
 * the key includes the colour so each tint is cached separately.
 */
package ma.hbp.heyshoper.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that tints a bitmap with one colour, keeping its alpha.
 */
public class ColorTransformation implements Transformation {

    private final int color;

    public ColorTransformation(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // For example, the colour 0xFF00796B is a negative int and gives the key
        // "color(-16746133)".
        return "color(" + color + ")";
    }
}
