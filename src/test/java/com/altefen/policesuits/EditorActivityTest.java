/*
 * Robolectric tests that drive EditorActivity through its buttons, menu and dialogs and check the
 * pixels it draws. Before building the activity, each test puts a 100×80 grey photo in
 * Constants.bitmap and clears the tool flags, because the editor reads both as static state.
 * Strokes are fed in as synthetic touch events, and the result is read back by drawing the view
 * into a new bitmap; NATIVE graphics mode is what makes those pixels real. The main looper is
 * idled by hand after clicks so that posted dialogs and popups actually appear.
 */
package com.altefen.policesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altefen.util.Constants;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Opaque light grey that fills the test photo; a pixel still equal to it shows that no stroke
     * covered that spot.
     */
    private static final int PHOTO = 0xFFCCCCCC;
    private static final int WHITE = Color.WHITE;

    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;
    private EditorActivity.ViewClass drawing;
    private Bitmap photo;

    @Before
    public void open() {
        // The tool flags are static, so a brush or eraser left on by an earlier test would
        // otherwise carry over into this one.
        Constants.brush = Constants.eraser = Constants.isRandom = Constants.rand_brush = false;
        photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Constants.bitmap = photo;
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        editor = controller.get();
        // The drawing view is child 0 of the drawing frame;
        // comingBackFromTheSuitsKeepsTheStrokesAndTheirUndo checks that a restart still leaves
        // exactly one child there.
        drawing = (EditorActivity.ViewClass) ((FrameLayout) editor.findViewById(R.id.drawing)).getChildAt(0);
    }

    @After
    public void close() {
        // Pauses the editor so its preview refresh does not keep running after the test; the first
        // test shows that this refresh stops on pause.
        controller.pause();
    }

    private static void idle() {
        // Runs the main-thread tasks queued so far; otherwise the looper holds posted work, such
        // as showing a dialog or popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Down-time, event-time and meta-state are all 0, so the view sees only the action and the
        // coordinates. Dispatching the event lets the view's own touch handling record the path.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        drawing.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger stroke from left to right along row y. */
    private void stroke(int y) {
        touch(MotionEvent.ACTION_DOWN, 10, y);
        // Eight moves from x=20 to x=90; with the down at x=10, the path spans x 10..90 and passes
        // x=50, the column every pixel check uses.
        for (int x = 20; x <= 90; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 90, y);
    }

    private Bitmap render() {
        // The bitmap has the same size as the view, which the editor sizes to the photo (100×80);
        // drawing the view paints the background and the strokes together.
        Bitmap out = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(out));
        return out;
    }

    private AlertDialog latestDialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps draw_btn and picks the swatch at index from the colour picker. */
    private void pickColour(int index) {
        editor.findViewById(R.id.draw_btn).performClick();
        idle();
        // The editor shows the picker under the tag color_dialog_test. The picker dialog's content
        // view is the swatch grid, with one child per colour of default_rainbow.
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("color_dialog_test");
        ViewGroup swatches = (ViewGroup) shadowOf((AlertDialog) picker.getDialog()).getView();
        assertEquals(editor.getResources().getIntArray(R.array.default_rainbow).length, swatches.getChildCount());
        // Clicking a swatch reports its colour to the editor's listener and dismisses the picker;
        // the idle afterwards lets the dismissal run.
        swatches.getChildAt(index).performClick();
        idle();
    }

    /** Opens the dots_menu popup and clicks the item at position. */
    private void menu(int position) {
        editor.findViewById(R.id.dots_menu).performClick();
        idle();
        // The popup's content is the menu ListView. Position 0 opens the brush size dialog and
        // position 1 the eraser size dialog, as menuOpensTheBrushAndEraserSizeDialogs shows.
        ListView items = (ListView) shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, 0);
    }

    @Test
    public void opensOnThePhotoWithBannerAndRefreshingPreview() throws InterruptedException {
        // The drawing view takes the photo's own size, 100×80, centred, with the very same photo
        // bitmap as its background.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawing.getLayoutParams();
        assertEquals(100, params.width);
        assertEquals(80, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        assertSame(photo, ((BitmapDrawable) drawing.getBackground()).getBitmap());
        ImageView preview = editor.findViewById(R.id.imageView2);
        assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertTrue(((LinearLayout) editor.findViewById(R.id.adView_layout)).getChildAt(0) instanceof AdView);

        stroke(40);
        // Sleeps 1.6 s of real time so the editor's own timing can post a preview refresh, which
        // idle then runs.
        Thread.sleep(1600);
        idle();
        Bitmap snapshot = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertNotSame(photo, snapshot);
        // With no colour picked, the stroke is white, and pixel (50,40) lies on the stroke drawn
        // along y=40.
        assertEquals(WHITE, snapshot.getPixel(50, 40));

        // While paused, a preview set by hand survives 0.7 s, so no refresh runs; after resume, a
        // refresh runs again within 1.6 s.
        controller.pause();
        idle();
        preview.setImageBitmap(photo);
        Thread.sleep(700);
        idle();
        assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        controller.resume();
        Thread.sleep(1600);
        idle();
        assertNotSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void strokesKeepTheColourAndWidthTheyWereDrawnWith() {
        drawing.setColor(Color.RED);
        drawing.setSize(10);
        stroke(20);
        drawing.setColor(Color.BLUE);
        drawing.setSize(30);
        stroke(55);

        Bitmap out = render();
        // A width of 10 around y=20 covers about y=15..25, so y=28 is still photo. A width of 30
        // around y=55 reaches y=67, since 55+12 is within 55+15.
        assertEquals(Color.RED, out.getPixel(50, 20));
        assertEquals(PHOTO, out.getPixel(50, 28));
        assertEquals(Color.BLUE, out.getPixel(50, 55));
        assertEquals(Color.BLUE, out.getPixel(50, 67));
    }

    @Test
    public void pickedColourDrawsAndDrawTapWhileActiveResetsWidth() {
        // Swatch 0 is the first default_rainbow colour. Picking it turns the brush on and sets
        // both the current and the temp colour.
        pickColour(0);
        int red = editor.getResources().getIntArray(R.array.default_rainbow)[0];
        assertTrue(Constants.brush);
        assertEquals(red, drawing.getColor());
        assertEquals(red, drawing.getTempColor());
        stroke(40);
        assertEquals(red, render().getPixel(50, 40));

        // A second tap on draw_btn while the brush is active reopens the picker and resets the
        // width to 20, whatever it was before.
        drawing.setSize(30);
        pickColour(1);
        assertEquals(20, drawing.size);
    }

    @Test
    public void drawAndEraseSwitchInKeepWidthAndColour() {
        pickColour(0);
        int red = drawing.getColor();
        drawing.setSize(10);

        // A long press on the tool that is not active only switches to it. The width stays 10, the
        // eraser paints white, and switching back restores the brush colour.
        editor.findViewById(R.id.erase_btn).performLongClick();
        assertTrue(Constants.eraser);
        assertFalse(Constants.brush);
        assertEquals(WHITE, drawing.getColor());
        assertEquals(10, drawing.size);

        editor.findViewById(R.id.draw_btn).performLongClick();
        assertTrue(Constants.brush);
        assertFalse(Constants.eraser);
        assertEquals(red, drawing.getColor());
        assertEquals(10, drawing.size);
    }

    @Test
    public void brushSizeDialogOffersThreeWidthsAndCancelKeepsIt() {
        pickColour(0);
        // The size dialog's items map 0→30, 1→20 and 2→10. The brush is already active, so each
        // long press opens the dialog instead of switching tools.
        int[] widths = {30, 20, 10};
        for (int which = 0; which < 3; which++) {
            editor.findViewById(R.id.draw_btn).performLongClick();
            shadowOf(latestDialog()).clickOnItem(which);
            assertEquals(widths[which], drawing.size);
        }
        editor.findViewById(R.id.draw_btn).performLongClick();
        // Cancel keeps the last width chosen, 10.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(10, drawing.size);
    }

    @Test
    public void menuOpensTheBrushAndEraserSizeDialogs() {
        pickColour(0);
        int red = drawing.getColor();
        // Menu item 0 sizes the brush and keeps its colour. Item 1 sizes the eraser and also
        // switches to it, so the colour becomes white and the brush flag turns off.
        menu(0);
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals(10, drawing.size);
        assertEquals(red, drawing.getColor());

        menu(1);
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(30, drawing.size);
        assertEquals(WHITE, drawing.getColor());
        assertFalse(Constants.brush);
    }

    @Test
    public void eraserPaintsWhiteAndLongPressSizesIt() {
        drawing.setColor(Color.RED);
        stroke(40);
        // A plain tap turns the eraser on and paints white. A second tap applies white again over
        // the colour set by hand, and the eraser stays on.
        editor.findViewById(R.id.erase_btn).performClick();
        assertTrue(Constants.eraser);
        assertEquals(WHITE, drawing.getColor());

        drawing.setColor(Color.RED);
        editor.findViewById(R.id.erase_btn).performClick();
        assertTrue(Constants.eraser);
        assertEquals(WHITE, drawing.getColor());

        // With the eraser already on, a long press opens the size dialog instead of switching;
        // item 2 gives a width of 10.
        editor.findViewById(R.id.erase_btn).performLongClick();
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals(10, drawing.size);
        stroke(40);
        assertEquals(WHITE, render().getPixel(50, 40));
    }

    @Test
    public void undoAndRedoMoveStrokesWithTheirColourAndWidth() {
        drawing.setColor(Color.RED);
        drawing.setSize(30);
        stroke(20);
        drawing.setColor(Color.BLUE);
        drawing.setSize(10);
        stroke(60);

        // Undo removes only the last stroke, the blue one at y=60. The red stroke, 30 wide around
        // y=20, still reaches y=32 (20+12 is within 20+15).
        editor.findViewById(R.id.undoo_btn).performClick();
        Bitmap out = render();
        assertEquals(PHOTO, out.getPixel(50, 60));
        assertEquals(Color.RED, out.getPixel(50, 32));
        // The second redo has nothing left to redo and changes nothing. The blue stroke, 10 wide,
        // covers y=60 but not y=68.
        editor.findViewById(R.id.redoo_btn).performClick();
        editor.findViewById(R.id.redoo_btn).performClick();
        out = render();
        assertEquals(Color.BLUE, out.getPixel(50, 60));
        assertEquals(PHOTO, out.getPixel(50, 68));
        assertEquals(Color.RED, out.getPixel(50, 32));

        // Three undos with only two strokes empty the history, and the extra undo is ignored. The
        // new green stroke then leaves nothing to redo, so the red stroke at y=20 does not come
        // back, and undo and redo never set a tool flag.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.undoo_btn).performClick();
        }
        assertEquals(PHOTO, render().getPixel(50, 20));
        drawing.setColor(Color.GREEN);
        stroke(40);
        editor.findViewById(R.id.redoo_btn).performClick();
        out = render();
        assertEquals(Color.GREEN, out.getPixel(50, 40));
        assertEquals(PHOTO, out.getPixel(50, 20));
        assertFalse(Constants.brush || Constants.eraser);
    }

    @Test
    public void backgroundLeavesTheToolsAndTakesTheColour() {
        pickColour(0);
        // back_color turns both tools off. The colour itself arrives through the static
        // updatePickBackground, which replaces the view's background with a plain colour drawable.
        editor.findViewById(R.id.back_color).performClick();
        assertFalse(Constants.brush || Constants.eraser);

        EditorActivity.updatePickBackground(Color.YELLOW);
        assertEquals(Color.YELLOW, ((ColorDrawable) drawing.getBackground()).getColor());
        assertEquals(Color.YELLOW, render().getPixel(5, 5));
    }

    @Test
    public void nextHandsTheSnapshotToTheSuits() {
        drawing.setColor(Color.RED);
        stroke(40);
        // dots_btn snapshots the view at the photo's 100×80 size into a new bitmap in
        // Constants.bitmap, with the stroke over the photo, and then starts SuitsActivity.
        editor.findViewById(R.id.dots_btn).performClick();

        Bitmap snapshot = Constants.bitmap;
        assertNotSame(photo, snapshot);
        assertEquals(100, snapshot.getWidth());
        assertEquals(80, snapshot.getHeight());
        assertEquals(Color.RED, snapshot.getPixel(50, 40));
        assertEquals(PHOTO, snapshot.getPixel(50, 10));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SuitsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void comingBackFromTheSuitsKeepsTheStrokesAndTheirUndo() {
        drawing.setColor(Color.RED);
        stroke(40);
        editor.findViewById(R.id.dots_btn).performClick();
        // Going through stop and restart must not add a second drawing view, and the strokes drawn
        // before must still be undoable.
        controller.pause().stop().restart().resume();

        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.drawing)).getChildCount());
        editor.findViewById(R.id.undoo_btn).performClick();
        assertEquals(PHOTO, render().getPixel(50, 40));
    }
}
