/*
 * Contract for a height field giving altitude and color at each (x, y).
 */
package com.jallevo.terrainlwpfree;

public interface Terrain {
 public double getAltitude(double x, double y);
 
 public RGB getColor(double x, double y);
 
}
