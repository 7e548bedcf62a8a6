/*
 * Static fields that carry data between activities. They last only as long as the process, so each
 * test resets the ones it relies on before starting.
 */
package com.altefen.util;

import android.graphics.Bitmap;

/**
 * State shared between the screens: the photo handed from screen to screen, and the editor's
 * active tool.
 */
public class Constants {
    public static Bitmap bitmap;
    public static boolean brush, eraser, isRandom, rand_brush;
}
