package galrilio.gamecoc.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import galrilio.gamecoc.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    ActivityController<Detail> controller;

    // starts Home, taps the tattoo at that position and opens Detail from the intent Home started
    Detail open(int position) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.lv_tattoos)).performItemClick(position);
        controller = Robolectric.buildActivity(Detail.class, shadowOf(home).getNextStartedActivity()).setup();
        return controller.get();
    }

    static void idleUntil(BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 5000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(shown.getAsBoolean());
    }

    static String text(Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    // the colour at the middle of a drawable, as drawn
    static int middle(Drawable drawable) {
        if (drawable == null) return 0;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int middleOf(Detail detail, String drawableName) {
        Bitmap bitmap = BitmapFactory.decodeResource(detail.getResources(), detail.getResources().getIdentifier(drawableName, "drawable", detail.getPackageName()));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void homeOpensTheTappedTattooOnItsFirstStep() {
        Detail detail = open(1);
        assertEquals("Anchor", text(detail, R.id.txt_title));
        assertEquals("0/2", text(detail, R.id.txt_step_count));
        final android.widget.ImageView decrip = detail.findViewById(R.id.decrip);
        final int first = middleOf(detail, "anchor_1");
        idleUntil(() -> middle(decrip.getDrawable()) == first);
        // zoomOut centres the fitted image in the view
        android.graphics.RectF shown = new android.graphics.RectF(decrip.getDrawable().getBounds());
        decrip.getImageMatrix().mapRect(shown);
        assertEquals(decrip.getWidth() / 2f, shown.centerX(), 1);
        assertEquals(decrip.getHeight() / 2f, shown.centerY(), 1);
    }
}
