// Stand-in for the onegravity colour picker library (com.onegravity.colorpicker), which no registry here serves.
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosing();
}
