/*
 * Stand-in for the colour picker library's ColorPickerSwatch, which no registry here serves: only
 * the listener that ColorPickerDialog calls when a swatch is tapped.
 */
package org.xdty.preference.colorpicker;

public class ColorPickerSwatch {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
