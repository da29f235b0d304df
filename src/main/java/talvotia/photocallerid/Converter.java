/*
 * Holds a Context to reach app resources. ConvertResTOBitmap decodes a drawable at full size and
 * then scales it, and mergeMultiImage stacks bitmaps on a fresh ARGB canvas.
 */
package talvotia.photocallerid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Decodes drawable resources to bitmaps and merges bitmaps layer over layer.
 */
public class Converter {

    private Context context;

    public Converter(Context context) {
        this.context = context;
    }

    public Bitmap ConvertResHBit(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public Bitmap ConvertResTOBitmap(int resId, int width, int height) {
        // The true flag turns on filtering while scaling. The full-size decode exists only until
        // the scaled copy is made.
        return Bitmap.createScaledBitmap(ConvertResHBit(resId), width, height, true);
    }

    /**
     * Draws the layers in order, each over the one before, on a new bitmap of the first layer's
     * size.
     */
    public Bitmap mergeMultiImage(Bitmap[] layers) {
        // The first layer fixes the size. Larger later layers are cropped, smaller ones cover only
        // the top-left corner, and an empty array throws.
        Bitmap merged = Bitmap.createBitmap(layers[0].getWidth(), layers[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        for (Bitmap layer : layers) {
            // A null paint draws with default alpha blending. Transparent parts of an upper layer
            // therefore show the layers below, as the theme previews rely on.
            canvas.drawBitmap(layer, 0, 0, null);
        }
        return merged;
    }

    /**
     * Returns the value rounded to a whole number.
     */
    public int roundTwoDecimals(double value) {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }
}
