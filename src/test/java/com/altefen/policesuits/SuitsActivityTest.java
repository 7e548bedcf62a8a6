/*
 * Runs the hand-off from the editor to the suits screen end to end. The editor's dots_btn writes
 * its snapshot to Constants.bitmap and starts SuitsActivity, which must show that same bitmap. The
 * grid must then hold three suits, and a tap on cell 1 must leave suit_black in the suit view.
 */
package com.altefen.policesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.altefen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SuitsActivityTest {

    @Test
    public void showsTheSnapshotAndTheTappedSuit() {
        Constants.bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class).setup();
        // Even with no strokes, dots_btn stores a snapshot and starts the suits screen;
        // SuitsActivity is then built from the intent the editor started.
        editor.get().findViewById(R.id.dots_btn).performClick();
        Intent next = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing the editor stops its preview refresh before the suits screen is built.
        editor.pause();

        SuitsActivity suits = Robolectric.buildActivity(SuitsActivity.class, next).setup().get();
        ImageView photo = suits.findViewById(R.id.photo);
        assertSame(Constants.bitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        GridView grid = suits.findViewById(R.id.suits_grid);
        assertEquals(3, grid.getChildCount());

        // A tap on the image inside cell 1 must end with suits[1], suit_black, in the suit view;
        // getCreatedFromResId identifies the drawable by the resource it was loaded from.
        grid.getChildAt(1).findViewById(R.id.imageView_of_suits).performClick();
        ImageView suit = suits.findViewById(R.id.suit);
        assertEquals(R.drawable.suit_black, shadowOf(suit.getDrawable()).getCreatedFromResId());
    }
}
