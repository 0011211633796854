/*
 * Robolectric tests that drive the tattoo screen as a user would. Each test starts Home, taps a
 * row, builds Detail from the intent Home started, then clicks and touches views and checks
 * pixels, database rows, files, intents, toasts and logs. Helpers render views and drawables into
 * bitmaps to compare colours, build multi-pointer touch events by hand, and pump the main looper
 * until an asynchronous image load lands. Native graphics mode makes the rendered pixels real, and
 * Glide is torn down after each test.
 */
package galrilio.gamecoc.tattoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import galrilio.gamecoc.R;
import galrilio.gamecoc.utilities.ConnectivityReceiver;
import galrilio.gamecoc.utilities.SqliteHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    /**
     * The last Detail opened, kept so a test can recreate it as in a rotation and read the new
     * instance.
     */
    ActivityController<Detail> controller;

    // starts Home, taps the tattoo at that position and opens Detail from the intent Home started
    Detail open(int position) {
        // setup() runs create, start and resume, so the list is filled and clickable.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.lv_tattoos)).performItemClick(position);
        // The click only queued Home's intent with EXTRA_position; Detail is built and set up from
        // that intent.
        controller = Robolectric.buildActivity(Detail.class, shadowOf(home).getNextStartedActivity()).setup();
        return controller.get();
    }

    // Glide keeps its loads in flight in a singleton: a load that a finished test left behind would never end
    @After
    public void freshGlide() throws Exception {
        // tearDown is not public, so it is reached by reflection; invoke(null) works because it is
        // static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Polls a condition for up to ten seconds, each turn advancing the main looper's clock by 10
     * ms to run posted work and sleeping 10 ms so background decoding can finish; the final assert
     * fails the test if the condition never held.
     */
    static void idleUntil(BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
        // A missing drawable counts as 0 (transparent), so a poll on a view whose image has not
        // loaded yet keeps waiting.
        if (drawable == null) return 0;
        // Drawables with no intrinsic size, such as plain colours, report -1, so the bitmap is
        // clamped to at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int middleOf(Detail detail, String drawableName) {
        // Looks the drawable up by name, e.g. anchor_2, and decodes it as packaged, giving the
        // colour the loaded image should show at its centre.
        Bitmap bitmap = BitmapFactory.decodeResource(detail.getResources(), detail.getResources().getIdentifier(drawableName, "drawable", detail.getPackageName()));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Builds one event from a flat coordinate list, two numbers per pointer with ids 0, 1, 2 in
     * order: touch(v, ACTION_MOVE, 100, 100, 200, 100) is a two-finger move. Pointer-down actions
     * must already carry the pointer index.
     */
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
        // Times, meta state, device, source and flags are zero and both precisions 1;
        // dispatchTouchEvent sends it through the normal path, so the view's listeners see it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void press(android.app.Dialog dialog, int button) {
        // Detail's dialogs may be AndroidX or framework alert dialogs, so the button is taken from
        // whichever type arrived.
        Button pressed = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((android.app.AlertDialog) dialog).getButton(button);
        pressed.performClick();
        // Runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Down at the start, one move at the midpoint and up at the end: a straight line of two
        // segments.
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    static int pixel(View view, int x, int y) {
        // A fresh bitmap starts fully transparent, so a 0 pixel means nothing was drawn there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void homeOpensTheTappedTattooOnItsFirstStep() {
        // Position 1 is the second catalog row, expected to be Anchor.
        Detail detail = open(1);
        // the device is online from the start, before any connectivity broadcast
        assertTrue(ConnectivityReceiver.isConnected());
        assertEquals("Anchor", text(detail, R.id.txt_title));
        // The counter runs from 0 to the last step index, so 0/2 means three step images, anchor_1
        // to anchor_3.
        assertEquals("0/2", text(detail, R.id.txt_step_count));
        final ImageView decrip = detail.findViewById(R.id.decrip);
        final int first = middleOf(detail, "anchor_1");
        // The step image loads asynchronously, so the test waits until the view's centre colour
        // matches anchor_1.
        idleUntil(() -> middle(decrip.getDrawable()) == first);
        // zoomOut centres the fitted image in the view
        RectF shown = new RectF(decrip.getDrawable().getBounds());
        // Maps the drawable's bounds through the image matrix to get the on-screen rectangle,
        // whose centre must lie within one pixel of the view's.
        decrip.getImageMatrix().mapRect(shown);
        assertEquals(decrip.getWidth() / 2f, shown.centerX(), 1);
        assertEquals(decrip.getHeight() / 2f, shown.centerY(), 1);
    }

    @Test
    public void nextAndPreviousStepThroughTheImagesAndStopAtEitherEnd() {
        final Detail detail = open(1);
        final ImageView decrip = detail.findViewById(R.id.decrip);
        // From step 0, three clicks give 1/2, 2/2 and 2/2 again, as the last step does not
        // advance; min(i + 2, 3) picks anchor_2, anchor_3, anchor_3.
        String[] counts = {"1/2", "2/2", "2/2"};
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.btn_next).performClick();
            assertEquals(counts[i], text(detail, R.id.txt_step_count));
            final int step = middleOf(detail, "anchor_" + Math.min(i + 2, 3));
            idleUntil(() -> middle(decrip.getDrawable()) == step);
        }
        // Back from step 2: 1/2, 0/2, 0/2, with max(2 - i, 1) picking anchor_2, anchor_1,
        // anchor_1.
        counts = new String[]{"1/2", "0/2", "0/2"};
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.btn_previous).performClick();
            assertEquals(counts[i], text(detail, R.id.txt_step_count));
            final int step = middleOf(detail, "anchor_" + Math.max(2 - i, 1));
            idleUntil(() -> middle(decrip.getDrawable()) == step);
        }
    }

    @Test
    public void favouriteIsStoredShownAgainOnReopenAndRemoved() {
        Detail detail = open(1);
        final ImageView heart = detail.findViewById(R.id.btn_fav);
        idleUntil(() -> heart.getDrawable() != null);
        // A white centre is the empty heart, black the filled one.
        assertEquals(Color.WHITE, middle(heart.getDrawable()));
        heart.performClick();
        assertEquals(Color.BLACK, middle(heart.getDrawable()));
        // A new helper on the same context opens the same tattoo.db that Detail wrote.
        Cursor row = new SqliteHelper(detail).getReadableDatabase()
                .rawQuery("select title, step, main_img, position from tattoo", null);
        assertTrue(row.moveToFirst());
        // The stored row holds the step as text, the catalog's main image and the Home row index 1
        // as text.
        assertEquals("Anchor|2|anchor_3.png|1", row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
        assertEquals(1, row.getCount());
        row.close();

        // Reopening the same position must show the filled heart again, while position 0 keeps the
        // empty one, so the stored favourite is matched per tattoo.
        final ImageView reopened = open(1).findViewById(R.id.btn_fav);
        idleUntil(() -> reopened.getDrawable() != null && middle(reopened.getDrawable()) == Color.BLACK);
        final ImageView other = open(0).findViewById(R.id.btn_fav);
        idleUntil(() -> other.getDrawable() != null);
        assertEquals(Color.WHITE, middle(other.getDrawable()));

        // Unfavouriting from the reopened screen must leave the table completely empty.
        reopened.performClick();
        assertEquals(Color.WHITE, middle(reopened.getDrawable()));
        row = new SqliteHelper(detail).getReadableDatabase().rawQuery("select * from tattoo", null);
        assertEquals(0, row.getCount());
        row.close();
    }

    @Test
    public void brushStrokesDrawInThePaintColourAndSize() {
        Detail detail = open(0);
        View drawing = detail.findViewById(R.id.drawing);
        detail.findViewById(R.id.brush).performClick();
        stroke(drawing, 20, 100, 200, 100);
        // The default black line covers its centre at y = 100, while ten pixels off it nothing is
        // drawn, so the default stroke is thinner than 20 px.
        assertEquals(Color.BLACK, pixel(drawing, 100, 100));
        assertEquals(0, pixel(drawing, 100, 110));
    }

    @Test
    public void sizeKnobSetsThePreviewAndTheWidthOfLaterStrokes() {
        Detail detail = open(0);
        View icons = detail.findViewById(R.id.icons), tap = detail.findViewById(R.id.rl_tap);
        detail.findViewById(R.id.brushSize).performClick();
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals(View.VISIBLE, tap.getVisibility());
        final View knob = detail.findViewById(R.id.number_picker);
        // The knob has a size only after layout, so the test waits for a non-zero width.
        idleUntil(() -> knob.getWidth() > 0);
        // a quarter turn
        touch(knob, MotionEvent.ACTION_DOWN, knob.getWidth(), knob.getHeight() / 2f);
        // The preview dot's layout width is taken as the brush width in pixels for the stroke
        // checks below.
        int width = detail.findViewById(R.id.img_point).getLayoutParams().width;
        assertTrue(width > 10);
        tap.performClick();
        assertEquals(View.GONE, icons.getVisibility());
        assertEquals(View.GONE, tap.getVisibility());

        View drawing = detail.findViewById(R.id.drawing);
        stroke(drawing, 20, 100, 200, 100);
        // With width w, the pixel w/2 - 1 below the centre line lies inside the stroke and w/2 + 2
        // lies outside; with w = 20 these are y = 109 and y = 112, and the gap leaves room for
        // anti-aliased edges.
        assertEquals(Color.BLACK, pixel(drawing, 100, 100 + width / 2 - 1));
        assertEquals(0, pixel(drawing, 100, 100 + width / 2 + 2));

        detail.findViewById(R.id.brushSize).performClick();
        // The close icon also hides the panel and the tap area that covers the screen.
        detail.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, icons.getVisibility());
        assertEquals(View.GONE, tap.getVisibility());
    }

    @Test
    public void pickedColourReachesTheBrushAlsoAfterARotation() {
        open(0).findViewById(R.id.chooseColor).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // the sliders: opacity, red, green, blue
        ViewGroup sliders = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) sliders.getChildAt(1)).setProgress(255);
        // The picker dialog survives the recreation; pressing OK afterwards must reach the brush
        // of the new instance, read through controller.get().
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        View drawing = controller.get().findViewById(R.id.drawing);
        stroke(drawing, 20, 100, 200, 100);
        assertEquals(Color.RED, pixel(drawing, 100, 100));
    }

    @Test
    public void eraserClearsTheDrawingOnlyAndUndoRedoTakeStrokesBackAndForth() {
        Detail detail = open(0);
        final ImageView decrip = detail.findViewById(R.id.decrip);
        // rose_1 is the first step image of the tattoo at position 0.
        final int image = middleOf(detail, "rose_1");
        idleUntil(() -> middle(decrip.getDrawable()) == image);
        View drawing = detail.findViewById(R.id.drawing), frame = detail.findViewById(R.id.rel_text);
        int x = drawing.getWidth() / 2, y = drawing.getHeight() / 2;
        stroke(drawing, 20, y, x + 20, y);
        // The frame holds both the image and the drawing and is sampled at the drawing's
        // coordinates, so the two are expected to share an origin; the stroke from x = 20 to x +
        // 20 covers the point.
        assertEquals(Color.BLACK, pixel(frame, x, y));
        detail.findViewById(R.id.rubber).performClick();
        // The same line drawn with the rubber turns the drawing transparent there, while the frame
        // shows the image's colour again, so the eraser leaves the image alone.
        stroke(drawing, 20, y, x + 20, y);
        assertEquals(0, pixel(drawing, x, y));
        assertEquals(image, pixel(frame, x, y));

        // Undo and redo sit in the tool row, so the row is opened first.
        detail.findViewById(R.id.img_menu).performClick();
        detail.findViewById(R.id.btn_undo).performClick();
        // Undo removes the eraser stroke, so the black line is back; redo erases it again.
        assertEquals(Color.BLACK, pixel(drawing, x, y));
        detail.findViewById(R.id.btn_redo).performClick();
        assertEquals(0, pixel(drawing, x, y));
        // a new stroke empties the redo list
        detail.findViewById(R.id.btn_undo).performClick();
        detail.findViewById(R.id.brush).performClick();
        stroke(drawing, 20, 20, 60, 20);
        // Redo after the new stroke brings nothing back: the centre stays black and the new stroke
        // at (40, 20) is still there.
        detail.findViewById(R.id.btn_redo).performClick();
        assertEquals(Color.BLACK, pixel(drawing, x, y));
        assertEquals(Color.BLACK, pixel(drawing, 40, 20));
    }

    @Test
    public void newDrawingClearsOnYesAndKeepsOnCancel() {
        Detail detail = open(0);
        View drawing = detail.findViewById(R.id.drawing);
        stroke(drawing, 20, 100, 200, 100);
        detail.findViewById(R.id.rl_delete).performClick();
        // The negative button keeps every stroke; the positive one below clears them all.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, pixel(drawing, 100, 100));
        detail.findViewById(R.id.rl_delete).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, pixel(drawing, 100, 100));
    }

    @Test
    public void moveDragsZoomScalesAndThreeFingersRotateTheImage() {
        Detail detail = open(0);
        ImageView decrip = detail.findViewById(R.id.decrip);
        idleUntil(() -> decrip.getDrawable() != null);
        float[] values = new float[9];
        detail.findViewById(R.id.moveit).performClick();
        // Move mode hides the drawing layer, so touches reach the image.
        assertEquals(View.GONE, detail.findViewById(R.id.drawing).getVisibility());
        touch(decrip, MotionEvent.ACTION_DOWN, 50, 50);
        touch(decrip, MotionEvent.ACTION_MOVE, 80, 90);
        touch(decrip, MotionEvent.ACTION_UP, 80, 90);
        decrip.getImageMatrix().getValues(values);
        // A drag from (50, 50) to (80, 90) leaves a translation of exactly (30, 40), the finger's
        // movement.
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

        detail.findViewById(R.id.zoom).performClick();
        touch(decrip, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down with pointer index 1 shifted into the action, 50 px from the
        // first.
        touch(decrip, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(decrip, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        decrip.getImageMatrix().getValues(values);
        // The fingers moved from 50 to 100 px apart, so the distance doubles to scale 2, and the
        // zero skew shows that no rotation was applied.
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        assertEquals(0, values[Matrix.MSKEW_X], 0.01);
        touch(decrip, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100, 150, 150);
        // With a third finger down, the second finger moves from (200, 100) to (100, 200), turning
        // its line from the first finger by 90 degrees; the rotation shows as a non-zero skew
        // term.
        touch(decrip, MotionEvent.ACTION_MOVE, 100, 100, 100, 200, 150, 150);
        decrip.getImageMatrix().getValues(values);
        assertNotEquals(0, values[Matrix.MSKEW_X], 0.01);
    }

    @Test
    public void hideCyclesImageAndDrawingThenDrawingOnlyThenImageOnly() {
        Detail detail = open(0);
        View decrip = detail.findViewById(R.id.decrip), drawing = detail.findViewById(R.id.drawing), change = detail.findViewById(R.id.img_change);
        // Each press moves one step through the cycle: image hidden, then drawing hidden, then
        // both shown, each with its own button image.
        int[][] shown = {{View.GONE, View.VISIBLE}, {View.VISIBLE, View.GONE}, {View.VISIBLE, View.VISIBLE}};
        String[] backgrounds = {"btnhide3", "btnhide1", "btnhide2"};
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.rl_hide_img).performClick();
            assertEquals(shown[i][0], decrip.getVisibility());
            assertEquals(shown[i][1], drawing.getVisibility());
            assertEquals(middleOf(detail, backgrounds[i]), middle(change.getBackground()));
        }
    }

    @Test
    public void menusOpenAndClose() {
        Detail detail = open(0);
        View tools = detail.findViewById(R.id.ll_menu), side = detail.findViewById(R.id.ll_sidemenu);
        detail.findViewById(R.id.img_menu).performClick();
        // The tool row slides in with an animation and shows undo and redo; a second press hides
        // all three.
        assertNotNull(tools.getAnimation());
        for (int id : new int[]{R.id.ll_menu, R.id.btn_undo, R.id.btn_redo}) {
            assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
        }
        detail.findViewById(R.id.img_menu).performClick();
        for (int id : new int[]{R.id.ll_menu, R.id.btn_undo, R.id.btn_redo}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        detail.findViewById(R.id.btn_menu).performClick();
        // The side menu also opens with an animation, and its close icon hides it.
        assertEquals(View.VISIBLE, side.getVisibility());
        assertNotNull(side.getAnimation());
        detail.findViewById(R.id.rl_close).performClick();
        assertEquals(View.GONE, side.getVisibility());
    }

    @Test
    public void saveWithoutStoragePermissionAsksForItAndSavesNothing() {
        Detail detail = open(0);
        detail.findViewById(R.id.rl_save).performClick();
        // Without the permission, save asks for external storage, shows the failure toast, opens
        // no confirm dialog and creates no folder named after the app.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).exists());
    }

    @Test
    public void saveWritesTheDrawingToTheGalleryAndAnnouncesIt() throws Exception {
        Detail detail = open(0);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(detail.findViewById(R.id.drawing), 20, 100, 200, 100);
        detail.findViewById(R.id.rl_save).performClick();
        // Confirms the save dialog.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        File[] saved = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // One file in the app-named folder: Editor, then 36 hex digits and dashes, the length of a
        // UUID string, then .png.
        assertTrue(saved[0].getName().matches("Editor[-0-9a-f]{36}\\.png"));
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(100, 100));
        // The first broadcast asks the media scanner to index exactly that file.
        Intent scan = shadowOf(detail.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // where the folder cannot be made, nothing is saved and no success is shown
        File folder = saved[0].getParentFile();
        // Replaces the folder with a plain file of the same name, so the folder cannot be made;
        // the && chain asserts each of the three steps succeeded.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        detail.findViewById(R.id.rl_save).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheDrawingThroughTheFileProvider() {
        Detail detail = open(0);
        stroke(detail.findViewById(R.id.drawing), 20, 100, 200, 100);
        detail.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI from the app's FileProvider, mapped to images/image.png in
        // the cache directory, and that file holds the stroke.
        assertEquals("content://galrilio.gamecoc.fileprovider/shared_images/image.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File shared = new File(detail.getCacheDir(), "images/image.png");
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(shared.getPath()).getPixel(100, 100));
    }

    @Test
    public void interstitialIsShownEveryAdcountStepsAndReloaded() {
        Detail detail = open(0);
        // The ad interval is read from resources, so the test follows whatever value is set there.
        int adcount = detail.getResources().getInteger(R.integer.detail_adcount);
        // opening shows the first step; then next, next, next, previous, ...
        for (int steps = 1; steps <= 2 * adcount + 1; steps++) {
            // Before each click, steps images have been shown and (steps - 1) / adcount ads
            // logged; e.g. with adcount 3 the counts over steps 1 to 7 are 0, 0, 0, 1, 1, 1, 2.
            assertEquals((steps - 1) / adcount, ShadowLog.getLogsForTag("InterstitialAd").size());
            // Forward clicks until the last step and back ones after that, so every click shows a
            // new image.
            detail.findViewById(steps <= adcount ? R.id.btn_next : R.id.btn_previous).performClick();
        }
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void firstRunGuideCirclesEachToolUntilSkippedOrDoneThenStaysAway() {
        final Detail detail = open(0);
        final View follow = detail.findViewById(R.id.rl_follow), circle = detail.findViewById(R.id.img_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The guide's label names the menu button once it has settled; a tap on the circle
        // dismisses it.
        idleUntil(() -> text(detail, R.id.txt_select).equals(detail.getString(R.string.menu)));
        circle.performClick();
        assertEquals(View.GONE, follow.getVisibility());

        // the tools part starts when the tool row has opened; skip ends it
        detail.findViewById(R.id.img_menu).performClick();
        idleUntil(() -> follow.getVisibility() == View.VISIBLE && text(detail, R.id.txt_select).equals(detail.getString(R.string.size)));
        circle.performClick();
        // Each tap on the circle moves the guide to the next tool, here from size to eraser.
        assertEquals(detail.getString(R.string.eraser), text(detail, R.id.txt_select));
        detail.findViewById(R.id.txt_skip).performClick();
        assertEquals(View.GONE, follow.getVisibility());
        SharedPreferences prefs = detail.getSharedPreferences(Detail.MyPREFERENCES, 0);
        // Skipping saves appName as tattoo in Detail's preferences, and the guide is gone.
        assertEquals("tattoo", prefs.getString("appName", ""));

        // the menu part starts at the side menu's first opening and goes through to its end
        detail.findViewById(R.id.btn_menu).performClick();
        idleUntil(() -> follow.getVisibility() == View.VISIBLE && text(detail, R.id.txt_select).equals(detail.getString(R.string.delete)));
        // From delete, five taps walk through the remaining side-menu entries in this order.
        for (int words : new int[]{R.string.save, R.string.share, R.string.chnage1, R.string.chnage2, R.string.chnage3}) {
            circle.performClick();
            assertEquals(detail.getString(words), text(detail, R.id.txt_select));
        }
        // The menu part is recorded before its last tap.
        assertEquals("menu", prefs.getString("menu", ""));
        circle.performClick();
        assertEquals(View.GONE, follow.getVisibility());
        // Once both parts are recorded, a fresh open shows no guide.
        assertEquals(View.GONE, open(0).findViewById(R.id.rl_follow).getVisibility());
    }
}
