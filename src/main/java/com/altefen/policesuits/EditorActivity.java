/*
 * Lets the user draw freehand strokes over a template bitmap and sends the result to
 * SuitsActivity. onCreate looks up the views, wires the toolbar and loads a banner ad. Each
 * onResume builds the drawing view or reuses it, then starts a timer whose ticks copy the view
 * into a small preview. Toolbar clicks and long clicks switch the Constants mode flags and set the
 * view's stroke color and width, which apply to the next stroke. onPause cancels the timer, so
 * onResume must create a fresh one before scheduling again.
 */
package com.altefen.policesuits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.altefen.util.AppController;
import com.altefen.util.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

/**
 * Drawing screen: the user paints strokes over Constants.bitmap, and a timer keeps copying the
 * result into previewImage. The active tool is held in the static Constants flags brush, eraser,
 * isRandom and rand_brush, which the click handlers below switch between.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds the drawing view; UpdateImageForUser treats its first child as that view.
     */
    private FrameLayout paintLayout;
    /**
     * Toolbar icons whose view ids are the cases in onClick and onLongClick.
     */
    private ImageView drawBtn, eraseBtn, background, dots, menu_dots;
    /**
     * These forward to ViewClass.onClickUndo and onClickRedo.
     */
    private ImageView redoo_btn, undoo_btn;

    /**
     * Stroke widths offered by every size dialog: Large 30, Medium 20, Small 10. Medium is also
     * the starting width and the width a repeated draw_btn click resets to.
     */
    private int mediumBrush = 20;
    private int largeBrush = 30;
    private int smallBrush = 10;
    private int si = 5;
    private int mTemplateWidth, mTemplateHeight;

    /**
     * setting_values sets this to opaque white, and the new ViewClass takes it as both its stroke
     * color and its temp_color.
     */
    private int initial_color;
    private int initial_color_background;
    /**
     * Default shared preferences; storeImage reads the "Storage" key from it as its output
     * directory.
     */
    private SharedPreferences getPrefs;
    private Context context;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static Activity editorActivity;
    private ColorPickerDialog mColorDialog;
    /**
     * Starts as the flamingo color resource and follows every swatch the user picks.
     */
    private int mSelectedColor;
    /**
     * Swatch palette for the color dialog, read from the default_rainbow array.
     */
    private int[] mColors;
    /**
     * Static so updatePickBackground can reach it. It stays null until onResume has run
     * setting_values, and every listener that touches it relies on that.
     */
    private static ViewClass drawView = null;
    private ImageView previewImage;
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and its posted Runnables run there.
     */
    private final Handler handler = new Handler();
    /**
     * Period in milliseconds between preview snapshots.
     */
    private int ThreadUpdateDuration = 300;
    /**
     * Shared by both size dialogs of the popup menu; each menu pick replaces it.
     */
    AlertDialog.Builder builder;

    /**
     * The most recent dialog built from the popup menu.
     */
    AlertDialog actions = null;
    private LinearLayout ad_layout;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before InitComponents calls findViewById, or every lookup
        // returns null.
        setContentView(R.layout.activity_view_editor);
        context = this;
        editorActivity = this;
        // InitComponents must run first, because addListener and loadAds use the views it looks
        // up.
        InitComponents();
        addListener();
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled java.util.Timer rejects new tasks with IllegalStateException, and onPause
        // cancels the old one, so each resume needs a new Timer before setting_values schedules on
        // it.
        timer = new Timer();
        setting_values();
    }

    private void loadAds() {
        adRequest = new AdRequest.Builder().build();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // A banner unit id held in AppController at runtime takes precedence; the string resource
        // is used only when it is null.
        if (AppController.banner_id != null) {
            adView.setAdUnitId(AppController.banner_id);
        } else {
            adView.setAdUnitId(getString(R.string.banner_id));
        }

        adView.loadAd(adRequest);
        // MATCH_PARENT in both directions, so ad_layout decides how much room the banner gets.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ad_layout.addView(adView, params);
    }

    private void InitComponents() {
        getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        paintLayout = findViewById(R.id.drawing);
        drawBtn = findViewById(R.id.draw_btn);
        eraseBtn = findViewById(R.id.erase_btn);
        background = findViewById(R.id.back_color);
        dots = findViewById(R.id.dots_btn);
        menu_dots = findViewById(R.id.dots_menu);
        undoo_btn = findViewById(R.id.undoo_btn);
        redoo_btn = findViewById(R.id.redoo_btn);
        previewImage = findViewById(R.id.imageView2);
        // Default selection for the color dialog before the user has picked anything.
        mSelectedColor = ContextCompat.getColor(this, R.color.flamingo);
        mColors = getResources().getIntArray(R.array.default_rainbow);
        ad_layout = findViewById(R.id.adView_layout);
        // The dialog is built once, here, and copies mColors and mSelectedColor at that moment, so
        // both must be loaded on the lines above.
        MakeColorPaletteDialog(); // make color dialog box

    }


    private void MakeColorPaletteDialog() {
        // The palette is mColors, with mSelectedColor preselected.
        mColorDialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                mColors,
                mSelectedColor,
                5, 2);
        // A pick sets both the current color and temp_color. The draw_btn handlers restore
        // temp_color, so the picked color comes back after using the eraser.
        mColorDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                mSelectedColor = color;
                // drawView is set only by setting_values in onResume, which runs before the user
                // can open this dialog.
                drawView.setColor(mSelectedColor);
                drawView.setTempColor(mSelectedColor);
            }

        });
    }


    /**
     * The activity itself is the listener. Seven views get clicks, while only three get long
     * clicks.
     */
    private void addListener() {
        drawBtn.setOnClickListener(this);
        eraseBtn.setOnClickListener(this);
        background.setOnClickListener(this);
        dots.setOnClickListener(this);
        menu_dots.setOnClickListener(this);
        undoo_btn.setOnClickListener(this);
        redoo_btn.setOnClickListener(this);

        // back_color has no case in onLongClick, so a long press on it only reaches the default
        // return of false.
        background.setOnLongClickListener(this);
        drawBtn.setOnLongClickListener(this);
        eraseBtn.setOnLongClickListener(this);
    }

    /**
     * Runs on every resume. The first time, it builds a ViewClass of the same size as
     * Constants.bitmap, starting with an opaque white medium brush, and adds it to paintLayout.
     * Every time, it starts the snapshot timer. Constants.bitmap must be set before this activity
     * resumes.
     */
    private void setting_values() {
        initial_color = Color.parseColor("#FFFFFFFF");
        initial_color_background = Color.parseColor("#FFFFFFFF");
        // Each resume starts with random colors off. Constants.rand_brush is left as it is, so a
        // draw_btn click can turn random colors back on.
        Constants.isRandom = false;
        // A later resume keeps this screen's view, with its strokes and undo history.
        if (drawView != null && drawView.getParent() == paintLayout) {
            ViewUpdater(ThreadUpdateDuration);
            return;
        }
        // The view is laid out at exactly the bitmap's pixel size, so touch coordinates map 1:1
        // onto bitmap pixels.
        w = Constants.bitmap.getWidth();
        h = Constants.bitmap.getHeight();

        if (Constants.bitmap != null) {
            // Starts with the medium width of 20 and the opaque white from initial_color.
            drawView = new ViewClass(EditorActivity.this, w, h, mediumBrush, initial_color);
        }


        drawView.setBackBitmap(Constants.bitmap);
        // Fixed size and centered in paintLayout; UpdateImageForUser sets the same parameters
        // again after each snapshot.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        drawView.setLayoutParams(params);
        paintLayout.addView(drawView);

        ViewUpdater(ThreadUpdateDuration);
    }


    /**
     * Static so it can be called without this instance. It acts on whichever ViewClass
     * setting_values built last.
     */
    public static void updatePickBackground(int color) {
        // Requires that setting_values has already run.
        drawView.setBackColor(color);
    }


    /**
     * Activity-side copy of the bitmap size. The snapshot code uses it for layout(0, 0, w, h) and
     * for the restored layout parameters.
     */
    private int w, h;


    /**
     * The first snapshot comes after 1000 ms, then one every `milliseconds` ms (300 from
     * setting_values). The TimerTask runs on the Timer thread, so the view work is posted to
     * handler and runs on the main thread. Exceptions are caught and dropped, so a failed snapshot
     * only skips that tick.
     */
    void ViewUpdater(long milliseconds) {
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            EditorActivity.this.UpdateImageForUser();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Only one snapshot task runs at a time, because onPause cancels the previous Timer before
        // the next onResume schedules on a new one.
        timer.schedule(doAsynchronousTask, 1000, milliseconds);

    }


    /**
     * Canvas for the user's strokes. paths, colors and sizes are parallel lists: entry i of each
     * describes one finished stroke. undonePaths, undoneColors and undoneSizes hold undone
     * strokes in the same way. Every add or remove must touch all three lists of a set. Otherwise
     * onDraw pairs a path with the wrong color or width, or indexes past the end.
     */
    public class ViewClass extends View implements View.OnTouchListener {

        int slll = Color.BLACK;
        /**
         * Width given to the five-argument constructor; startNew reuses it, so a restart returns
         * to that width rather than the current one.
         */
        int si = 5;
        /**
         * Minimum travel in pixels along either axis before touch_move extends the path. From
         * (10,10), a move to (12,13) is ignored, while a move to (14,10) adds a curve segment.
         */
        private static final float TOUCH_TOLERANCE = 4;
        // create new arraylists.
        // these will be used to store our bitmap and path information
        private ArrayList<Path> paths = new ArrayList<Path>();
        private ArrayList<Path> undonePaths = new ArrayList<Path>();
        private ArrayList<Integer> colors = new ArrayList<Integer>();
        private ArrayList<Integer> undoneColors = new ArrayList<Integer>();
        private ArrayList<Integer> sizes = new ArrayList<Integer>();
        private ArrayList<Integer> undoneSizes = new ArrayList<Integer>();

        // used to hold last x and y values
        private float mX, mY;
        private boolean erase = false;
        // the below four objects are the ones used
        // to perform the majority of the heavy lifting
        // in converting a user's touch into the drawing
        // on screen. The Path is a collection of line
        // segments and curves and it needs a Paint to
        // describe how to draw on the Canvas
        private Path mPath;
        /**
         * One Paint is shared by every stroke, so onDraw sets the color and width before drawing
         * each path.
         */
        private Paint mPaint;
        /**
         * Wraps mBitmap. touch_up draws each finished stroke into it, but onDraw paints from the
         * path lists, not from this bitmap.
         */
        private Canvas mCanvas;
        private Bitmap mBitmap;
        /**
         * color and size apply to the next stroke. back_color is the last value given to
         * setBackColor. temp_color is the brush color to restore after using the eraser.
         */
        public int color, size, back_color, temp_color;
        /**
         * The view's own copy of the bitmap size, used by startNew.
         */
        int h, w;


        /**
         * Leaves mPath, mPaint, mCanvas and mBitmap null; only the five-argument constructor and
         * newPainting create them.
         */
        public ViewClass(Context c) {
            super(c);
        }

        /**
         * Starts over with empty lists at the constructor width si, keeping the current color.
         */
        public void startNew() {
            newPainting(w, h, si, color);
        }

        /**
         * Replaces all six lists, so every stroke and the whole undo and redo history are dropped.
         */
        void newPainting(int width, int height, int size, int color) {
            paths = new ArrayList<Path>();
            undonePaths = new ArrayList<Path>();
            colors = new ArrayList<Integer>();
            undoneColors = new ArrayList<Integer>();
            sizes = new ArrayList<Integer>();
            undoneSizes = new ArrayList<Integer>();
            // ARGB_8888 uses 4 bytes per pixel; for example, 1080 by 1440 takes 1080 × 1440 × 4 =
            // 6,220,800 bytes.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // Stroke style draws each path as a line rather than a filled shape. Round joins and
            // caps smooth corners and line ends.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            setColor(color);
            temp_color = color;
            setSize(size);

            // Forces a redraw so the cleared strokes disappear at once.
            invalidate();
        }

        /**
         * Performs the same setup as newPainting but without invalidate. It also records the size
         * and color so that startNew can reuse them.
         */
        public ViewClass(Context c, int width, int height, int size, int color) {
            super(c);
            this.h = height;
            this.w = width;
            this.si = size;
            this.color = color;
            paths = new ArrayList<Path>();
            undonePaths = new ArrayList<Path>();
            colors = new ArrayList<Integer>();
            undoneColors = new ArrayList<Integer>();
            sizes = new ArrayList<Integer>();
            undoneSizes = new ArrayList<Integer>();
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            setColor(color);
            temp_color = color;
            setSize(size);

        }

        public void setBackColor(int color) {
            // setBackgroundColor replaces the BitmapDrawable installed by setBackBitmap, so the
            // template image stops showing behind the strokes.
            this.setBackgroundColor(color);
            this.back_color = color;
        }

        /**
         * The same bitmap is shown in previewImage and used as this view's background, so the
         * strokes are drawn over it.
         */
        public void setBackBitmap(Bitmap bitmap) {
            previewImage.setImageBitmap(bitmap);
            // The drawable is stretched to the view's bounds. Because the view is sized to the
            // bitmap, it is shown at 1:1.
            this.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }


        public void setErase(boolean isErase) {
            // set erase true or false
            if (isErase) {
                // clear the offscreen canvas, then restore the previous Xfermode
                Xfermode x = mPaint.getXfermode();
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


                // drawPaint covers the whole canvas, and in CLEAR mode it leaves every pixel of
                // mBitmap transparent.
                mCanvas.drawPaint(mPaint);
                // Restoring the saved Xfermode means later strokes committed to mCanvas draw
                // normally instead of clearing.
                mPaint.setXfermode(x);
            } else
                // set Xfermode to null. Can't set stroke width to 0 as stroke
                // width 0 has special meaning: one pixel no matter what the
                // zoom scale.
                mPaint.setXfermode(null);
        }


        @Override
        protected void onSizeChanged(final int w, final int h, final int oldw,
                                     final int oldh) {
            // The view keeps the w and h given to its constructor, whatever size the layout
            // reports.
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            // draw the paths from our arraylist
            // and make sure to set the color and
            // stroke width!
            for (int i = 0; i < paths.size(); i++) {
                // Index i of each parallel list describes one stroke, so the three lists must stay
                // the same length.
                mPaint.setColor(colors.get(i));
                mPaint.setStrokeWidth(sizes.get(i));
                canvas.drawPath(paths.get(i), mPaint);
            }
            // draw the current touched path.
            mPaint.setColor(color);
            mPaint.setStrokeWidth(size);
            canvas.drawPath(mPath, mPaint);

        }

        /**
         * Stored separately from color so that eraser modes, which set color to white, do not lose
         * the brush color.
         */
        public void setTempColor(int color) {
            this.temp_color = color;
        }

        public int getTempColor() {
            return temp_color;
        }

        // set a new color
        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        // set a new size
        public void setSize(int size) {
            this.size = size;
        }

        // when the user clicks undo, move the last
        // path with its size and color to the undone lists
        public void onClickUndo() {
            // Does nothing when there are no strokes. Otherwise the newest entry leaves all three
            // lists together.
            if (paths.size() > 0) {
                // The undone lists act as a stack. With strokes A, B and C, two undos leave
                // undonePaths as [C, B], and one redo brings back B first.
                undonePaths.add(paths.remove(paths.size() - 1));
                undoneSizes.add(sizes.remove(sizes.size() - 1));
                undoneColors.add(colors.remove(colors.size() - 1));
                invalidate();
            }

        }

        public void onClickRedo() {
            // Mirrors onClickUndo and moves the most recently undone stroke back to the end of the
            // drawn lists.
            if (undonePaths.size() > 0) {
                paths.add(undonePaths.remove(undonePaths.size() - 1));
                colors.add(undoneColors.remove(undoneColors.size() - 1));
                sizes.add(undoneSizes.remove(undoneSizes.size() - 1));
                invalidate();
            }
        }

        // this methods are called by onTouchEvent
        // the below methods handle touch events
        // from the user and performs actions based
        // on the events

        private void touch_start(final float x, final float y) {
            // In random mode each new stroke gets a fully opaque color, with each channel drawn
            // from 0 to 255 by nextInt(256).
            if (Constants.isRandom) {
                Random rnd = new Random();
                color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
                        rnd.nextInt(256));
            }
            // A new stroke empties undonePaths, so onClickRedo's size check then finds nothing to
            // redo.
            undonePaths.clear();
            // Reuses the Path object. This is possible only because touch_up hands the previous
            // one to paths and replaces it.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;

        }


        private void touch_move(final float x, final float y) {
            // Absolute distances, so a move in either direction counts toward TOUCH_TOLERANCE.
            final float dx = Math.abs(x - mX);
            final float dy = Math.abs(y - mY);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Uses the last point as the control point and the midpoint as the end point,
                // which smooths the line. From (0,0) to (10,4), this calls quadTo(0, 0, 5, 2).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;

            }
        }

        private void touch_up() {
            // Ends at the last accepted point. For a tap with no movement, this is a zero-length
            // line, and the round cap draws a dot as wide as the stroke, for example 20 px with
            // the medium width.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // Color, size and path are appended together, so the new stroke gets the same index in
            // all three lists.
            colors.add(color);
            sizes.add(size);
            paths.add(mPath);
            // A new Path is needed because the old object now belongs to paths. Resetting it would
            // erase the stored stroke.
            mPath = new Path();

        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            // get the x and y values of the touch on the canvas
            final float x = event.getX();
            final float y = event.getY();


            // depending on the action do the needed actions
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;


            }

            // Returning true claims the gesture, so the following MOVE and UP events are delivered
            // to this view.
            return true;
        }


        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Drawing is handled in onTouchEvent; this listener method consumes nothing.
            return false;
        }

    }

    /**
     * A long press on draw_btn or erase_btn opens a size dialog when that tool is already active.
     * Otherwise it switches to the tool and keeps the current width.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.draw_btn:

                // While rand_brush is set, a long press on draw_btn turns random colors off. A
                // later draw_btn click turns them back on.
                if (Constants.rand_brush) {
                    Constants.isRandom = false;
                }

                if (Constants.brush) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Choose Brush size");
                    String[] options = {"Large", "Medium", "Small"};
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into options: 0 selects Large (30), 1 Medium (20)
                            // and 2 Small (10). Each choice also leaves eraser mode.
                            switch (which) {
                                case 0:
                                    Constants.eraser = false;

                                    drawView.setSize(largeBrush);


                                    break;

                                case 1:
                                    Constants.eraser = false;

                                    drawView.setSize(mediumBrush);

                                    break;
                                case 2:
                                    Constants.eraser = false;

                                    drawView.setSize(smallBrush);

                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    Constants.eraser = false;

                    // Restores the brush color that the eraser replaced with white; the width
                    // stays as it was.
                    drawView.setColor(drawView.getTempColor());
                    drawView.setSize(drawView.size);

                    Constants.brush = true;
                }
                break;
            case R.id.erase_btn:

                // Records that random mode was on before the eraser switches it off, so onClick on
                // draw_btn can restore it.
                if (Constants.isRandom) {
                    Constants.rand_brush = true;
                }
                if (Constants.eraser) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Choose Eraser size");
                    String[] optionss = {"Large", "Medium", "Small"};
                    builder.setItems(optionss, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Constants.isRandom = false;
                                    Constants.brush = false;

                                    // The eraser paints opaque white strokes at the chosen width.
                                    // These strokes enter the lists like any other, so undo and
                                    // redo apply to them too.
                                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                    drawView.setSize(largeBrush);


                                    break;

                                case 1:
                                    Constants.isRandom = false;
                                    Constants.brush = false;

                                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                    drawView.setSize(mediumBrush);

                                    break;
                                case 2:
                                    Constants.isRandom = false;
                                    Constants.brush = false;

                                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                    drawView.setSize(smallBrush);

                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    // The first press only enters eraser mode; the size dialog appears on a long
                    // press made while already in eraser mode.
                    Constants.eraser = true;
                    Constants.isRandom = false;
                    Constants.brush = false;


                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                    drawView.setSize(drawView.size);

                }

                break;


        }

        // Returning false leaves the long press unconsumed, so the view also performs its click
        // when the finger lifts and onClick runs for the same button.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.draw_btn:

                // Brings back random colors that a tap on erase_btn switched off.
                if (Constants.rand_brush) {
                    Constants.isRandom = true;
                }
                // The color dialog opens on every tap; the chosen color is applied by its listener
                // in MakeColorPaletteDialog.
                mColorDialog.show(getFragmentManager(), "color_dialog_test");

                // Tapping again while the brush is active resets the width to medium 20. The first
                // tap from another mode keeps the current width and enters brush mode.
                if (Constants.brush) {
                    Constants.eraser = false;

                    drawView.setColor(drawView.getTempColor());
                    drawView.setSize(mediumBrush);
                } else {
                    Constants.eraser = false;
                    drawView.setColor(drawView.getTempColor());
                    drawView.setSize(drawView.size);

                    Constants.brush = true;
                }
                break;

            case R.id.erase_btn:

                if (Constants.isRandom) {
                    Constants.rand_brush = true;
                }
                // Both branches paint white and call setErase(true), which clears mBitmap; only
                // the first tap also sets the eraser flag. The width is unchanged.
                if (Constants.eraser) {
                    Constants.isRandom = false;
                    Constants.brush = false;


                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                    drawView.setErase(true);


                } else {
                    Constants.eraser = true;
                    Constants.isRandom = false;
                    Constants.brush = false;


                    drawView.setColor(Color.parseColor("#FFFFFFFF"));
                    drawView.setErase(true);

                }

                break;

            case R.id.back_color:

                // Only clears the brush and eraser flags; it changes no colors.
                Constants.brush = false;
                Constants.eraser = false;

                break;
            case R.id.undoo_btn:

                // Undo and redo drop both tool flags, so the next draw_btn or erase_btn tap
                // behaves as a first tap.
                Constants.brush = false;
                Constants.eraser = false;
                drawView.onClickUndo();
                drawView.invalidate();
                break;
            case R.id.redoo_btn:

                Constants.brush = false;
                Constants.eraser = false;
                drawView.onClickRedo();
                drawView.invalidate();
                break;
            case R.id.dots_btn:
                drawView.setDrawingCacheEnabled(true);


                // An unspecified measure plus layout at 0, 0, w, h gives the drawing cache exactly
                // the bitmap's size.
                drawView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                drawView.layout(0, 0, w, h);

                drawView.buildDrawingCache(true);

                // Copied because disabling the cache on the next line releases the cached bitmap.
                Bitmap b = Bitmap.createBitmap(drawView.getDrawingCache());

                drawView.setDrawingCacheEnabled(false);
                previewImage.setImageBitmap(b);

                // The snapshot (template background plus strokes) replaces the shared template.
                // Back on this screen, drawView is reused, so the existing view is not rebuilt
                // from it.
                Constants.bitmap = b;
                Intent i = new Intent(EditorActivity.this, SuitsActivity.class);
                // This activity is not finished and stays on the back stack.
                startActivity(i);

                break;

            case R.id.dots_menu:

                // The menu comes from R.menu.main. Its listener is attached after show, which is
                // still before the user can tap an item.
                PopupMenu menu = new PopupMenu(context, view);
                menu.getMenuInflater().inflate(R.menu.main, menu.getMenu());
                menu.show();

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Opens the same brush dialog as a long press on draw_btn, but without
                            // first checking Constants.brush.
                            case R.id.brush_size:

                                if (Constants.rand_brush) {
                                    Constants.isRandom = false;
                                }

                                builder = new AlertDialog.Builder(context);
                                builder.setTitle("Choose Brush size");
                                String[] options = {"Large", "Medium", "Small"};
                                builder.setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                Constants.eraser = false;

                                                drawView.setSize(largeBrush);


                                                break;
                                            case 1:
                                                Constants.eraser = false;

                                                drawView.setSize(mediumBrush);

                                                break;
                                            case 2:
                                                Constants.eraser = false;

                                                drawView.setSize(smallBrush);

                                                break;
                                        }
                                    }
                                });
                                builder.setNegativeButton("Cancel", null);
                                actions = builder.create();
                                actions.show();

                                break;

                            // Opens the same eraser dialog as a long press on erase_btn, without
                            // first checking Constants.eraser.
                            case R.id.erser_size:

                                if (Constants.isRandom) {
                                    Constants.rand_brush = true;
                                }

                                builder = new AlertDialog.Builder(context);

                                builder.setTitle("Choose Eraser size");
                                String[] optionss = {"Large", "Medium", "Small"};
                                builder.setItems(optionss, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                Constants.isRandom = false;
                                                Constants.brush = false;


                                                drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                                drawView.setSize(largeBrush);


                                                break;

                                            case 1:
                                                Constants.isRandom = false;
                                                Constants.brush = false;


                                                drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                                drawView.setSize(mediumBrush);

                                                break;
                                            case 2:
                                                Constants.isRandom = false;
                                                Constants.brush = false;


                                                drawView.setColor(Color.parseColor("#FFFFFFFF"));
                                                drawView.setSize(smallBrush);

                                                break;
                                        }
                                    }
                                });
                                builder.setNegativeButton("Cancel", null);
                                actions = builder.create();
                                actions.show();
                                break;
                            default:
                                break;
                        }

                        // Every item, including unknown ids, is reported as handled.
                        return true;
                    }
                });

                break;

            default:
                break;
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops future ticks while the screen is hidden. Runnables already posted to handler can
        // still run once.
        timer.cancel();

    }


    /**
     * Called on the main thread on every timer tick. It takes the same snapshot as dots_btn but
     * shows it only in previewImage. setLayoutParams then requests a new layout, which puts the
     * first child of paintLayout back in the centered w by h position that layout(0, 0, w, h)
     * overrode.
     */
    public void UpdateImageForUser() {
        drawView.setDrawingCacheEnabled(true);


        drawView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawView.layout(0, 0, w, h);

        drawView.buildDrawingCache(true);

        // Copied before the cache is disabled, for the same reason as in the dots_btn case.
        Bitmap b = Bitmap.createBitmap(drawView.getDrawingCache());

        drawView.setDrawingCacheEnabled(false);
        previewImage.setImageBitmap(b);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        // paintLayout's first child is taken to be drawView, so nothing may be added before it.
        paintLayout.getChildAt(0).setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Writes the bitmap as PNG into the directory named by the "Storage" preference, with the
     * current time in milliseconds as the file name. It returns that path, or "fail" when the
     * bitmap is null or an IOException occurs.
     */
    private String storeImage(Bitmap imageData) {
        String filePath = "fail";
        if (imageData != null) {

            // storage directory taken from the preferences
            File sdIconStorageDir = new File(getPrefs.getString("Storage", ""));

            try {
                // Creates any missing parent directories; the return value is not checked, so a
                // failure shows up as an IOException from the stream.
                sdIconStorageDir.mkdirs();

                // create a file to write bitmap data
                filePath = sdIconStorageDir.toString() + "/" + System.currentTimeMillis() + ".png";
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);

                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

                // PNG is lossless, so Android ignores the quality argument of 0.
                imageData.compress(Bitmap.CompressFormat.PNG, 0, bos);

                bos.flush();
                bos.close();

            } catch (IOException e) {
                filePath = "fail";
            }
        }

        return filePath;
    }


    /**
     * Chooses Toast.LENGTH_SHORT or LENGTH_LONG from isShort and shows the message through the
     * activity context.
     */
    public void showToast(String msg, boolean isShort) {
        if (isShort) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }
}
