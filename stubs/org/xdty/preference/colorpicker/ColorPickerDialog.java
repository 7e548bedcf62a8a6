/*
 * Stand-in for the colour picker library's ColorPickerDialog, which no registry here serves. A
 * small working replacement: a dialog with its title and the given colours as swatches in
 * `columns` columns, the selected one marked; a tap on a swatch reports its colour and dismisses
 * the dialog.
 */
package org.xdty.preference.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

public class ColorPickerDialog extends DialogFragment {

    /** The size that gives large swatches; any other gives small ones. */
    private static final int SIZE_LARGE = 1;

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor,
                                                int columns, int size) {
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected", selectedColor);
        args.putInt("columns", columns);
        args.putInt("size", size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int side = (int) (getResources().getDisplayMetrics().density
                * (args.getInt("size") == SIZE_LARGE ? 64 : 48));
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt("columns"));
        int selected = args.getInt("selected");
        for (final int color : args.getIntArray("colors")) {
            TextView swatch = new TextView(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            if (color == selected) {
                swatch.setText("\u2713");
                swatch.setTextColor(Color.WHITE);
                swatch.setShadowLayer(3, 0, 0, Color.BLACK);
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            grid.addView(swatch, new ViewGroup.LayoutParams(side, side));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setView(grid)
                .create();
    }
}
