/*
 * Stand-in for the colour-picker library's preference (outside code, not served). showDialog()
 * opens a small picker dialog: a grid of colour swatches and, when enabled, a hex field (with
 * alpha when the alpha flag is on). The chosen colour goes to the change listener as an Integer;
 * in a preference XML a click opens the dialog and the chosen colour is kept under the key.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.colorpicker.ui.SwatchDrawable;

public class ColorPickerPreference extends Preference {

    private static final int[] SWATCHES = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800 };

    private int color = Color.BLACK;
    private boolean alphaEnabled;
    private boolean hexEnabled;
    private AlertDialog dialog;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /** From a preference XML: a click opens the dialog on the kept colour, the chosen one is kept. */
    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        setInitialColor(getPersistedInt(color));
        showDialog();
    }

    /** Whether the colour may carry an alpha (in the hex field). */
    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
    }

    /** Whether the dialog shows a hex field. */
    public void setHexEnabled(boolean enabled) {
        hexEnabled = enabled;
    }

    /** The colour the dialog starts from. */
    public void setInitialColor(int initialColor) {
        color = initialColor;
    }

    /** Opens the picker dialog. */
    public void showDialog() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        for (final int swatch : SWATCHES) {
            ImageView v = new ImageView(context);
            v.setImageDrawable(new SwatchDrawable(context.getResources(), swatch));
            v.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    onColorChosen(swatch);
                }
            });
            grid.addView(v);
        }
        content.addView(grid);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (hexEnabled) {
            final EditText hex = new EditText(context);
            hex.setSingleLine();
            hex.setText(alphaEnabled ? String.format("#%08X", color)
                    : String.format("#%06X", color & 0xFFFFFF));
            content.addView(hex);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    try {
                        int c = Color.parseColor(hex.getText().toString().trim());
                        onColorChosen(alphaEnabled ? c : c | 0xFF000000);
                    } catch (IllegalArgumentException e) {
                        // Not a colour: nothing is chosen.
                    }
                }
            });
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.show();
    }

    private void onColorChosen(int chosen) {
        if (callChangeListener(chosen)) {
            color = chosen;
            persistInt(chosen);
        }
    }
}
