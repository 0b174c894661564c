package com.jallevo.terrainlwpfree;

/**
 * Plain color value, each channel in 0..1.
 */
class RGB {
	private double r, g, b;

	public RGB(double r, double g, double b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
