package com.jallevo.terrainlwpfree;

/**
 * Holds the callback that LWPSettings implements to take a picked color. The app opens no picker
 * of its own, so only the listener is here.
 */
public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
