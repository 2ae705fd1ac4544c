/*
 * Draws OImageView into real bitmaps, with attributes built as if from XML, and checks the alpha
 * at chosen pixels. Pixels inside the shape must be opaque, and pixels the oval or the rounded
 * corners cut away must be transparent. draw measures, lays out and renders a new view at the
 * given size.
 */
package king.dominic.jlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import king.dominic.jlibrary.view.OImageView;

import static org.junit.Assert.assertEquals;

/** Draws for real (native graphics) so the clip and the random background show in pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OImageViewTest {

    private static Bitmap draw(AttributeSet attrs, int w, int h) {
        OImageView v = new OImageView(RuntimeEnvironment.getApplication(), attrs);
        // Measured and laid out at exactly w by h, so the drawing covers the whole bitmap.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void ovalFromXmlClipsTheRandomBackgroundToACircle() {
        Bitmap b = draw(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.oivOval, "true")
                .addAttribute(R.attr.rivOpen, "true").build(), 100, 100);
        assertEquals(255, Color.alpha(b.getPixel(50, 50)));
        // (50,2) lies 48 px from the centre, inside the 50 px radius.
        assertEquals(255, Color.alpha(b.getPixel(50, 2)));
        // (3,3) lies about 66 px from the centre (50,50), beyond the 50 px radius, so it is
        // cleared.
        assertEquals(0, Color.alpha(b.getPixel(3, 3)));
    }

    @Test
    public void radiusFromXmlRoundsTheCorners() {
        Bitmap b = draw(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.oivRadius, "10px")
                .addAttribute(R.attr.rivOpen, "true").build(), 100, 60);
        assertEquals(255, Color.alpha(b.getPixel(50, 30)));
        // The edges between the corners stay whole.
        assertEquals(255, Color.alpha(b.getPixel(50, 1)));
        assertEquals(255, Color.alpha(b.getPixel(1, 30)));
        // (1,1) lies about 12.7 px from the corner arc's centre (10,10), beyond the 10 px radius.
        assertEquals(0, Color.alpha(b.getPixel(1, 1)));
        // (98,58) lies about 11.3 px from the bottom-right arc's centre (90,50), so it is cut as
        // well.
        assertEquals(0, Color.alpha(b.getPixel(98, 58)));
    }
}
