// Stand-in for the onegravity colour picker library (com.onegravity.colorpicker), which no registry here serves.
// A plain dialog: one slider a channel (red, green, blue, and opacity when asked for), OK picks the colour.
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {
    private static int lastId;
    private final Context context;
    private final int initialColor;
    private final boolean showAlpha;

    public ColorPickerDialog(Context context, int initialColor, boolean showAlpha) {
        this.context = context;
        this.initialColor = initialColor;
        this.showAlpha = showAlpha;
    }

    // shows the dialog and returns its id, under which SetColorPickerListenerEvent keeps its listener
    public int show() {
        final int dialogId = ++lastId;
        LinearLayout sliders = new LinearLayout(context);
        sliders.setOrientation(LinearLayout.VERTICAL);
        // channel shifts: alpha 24, red 16, green 8, blue 0
        final SeekBar[] channels = new SeekBar[4];
        for (int i = showAlpha ? 0 : 1; i < 4; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress((initialColor >>> (24 - 8 * i)) & 0xFF);
            sliders.addView(channels[i]);
        }
        // Unlike the library's own colour wheel picker, this stub shows a plain AlertDialog of 0
        // to 255 sliders; with showAlpha false the alpha slot stays null, so OK keeps the initial
        // colour's alpha byte, e.g. 0x80112233 keeps 0x80.
        new AlertDialog.Builder(context).setView(sliders)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = initialColor;
                        for (int i = 0; i < 4; i++) {
                            if (channels[i] != null) {
                                int shift = 24 - 8 * i;
                                color = (color & ~(0xFF << shift)) | (channels[i].getProgress() << shift);
                            }
                        }
                        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(dialogId);
                        if (listener != null) {
                            listener.onColorChanged(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(dialogId);
                        if (listener != null) {
                            listener.onDialogClosing();
                        }
                    }
                })
                .show();
        return dialogId;
    }
}
