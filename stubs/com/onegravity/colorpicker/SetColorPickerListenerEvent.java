// Stand-in for the onegravity colour picker library (com.onegravity.colorpicker), which no registry here serves.
// Keeps the listener of each dialog id, so that a new activity (after a rotation) can take over an open dialog.
package com.onegravity.colorpicker;

import android.util.SparseArray;

public class SetColorPickerListenerEvent {
    private static final SparseArray<ColorPickerListener> listeners = new SparseArray<>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        listeners.put(dialogId, listener);
    }

    static ColorPickerListener getListener(int dialogId) {
        return listeners.get(dialogId);
    }
}
