/*
 * Immutable three-component double vector whose operations each return a new Triple.
 */
package com.jallevo.terrainlwpfree;

class Triple {
	private double x, y, z;

	public Triple(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Triple add(Triple w) {
		return new Triple(x + w.x, y + w.y, z + w.z);
	}

	public Triple subtract(Triple w) {
		return new Triple(x - w.x, y - w.y, z - w.z);
	}

	/**
	 * Right-handed cross product, the same formula generateTerrain uses for face normals.
	 */
	public Triple cross(Triple w) {
		return new Triple(y * w.z - z * w.y, z * w.x - x * w.z, x * w.y - y
				* w.x);
	}

	public double dot(Triple w) {
		return x * w.x + y * w.y + z * w.z;
	}

	public double length2() {
		return dot(this);
	}

	/**
	 * A zero vector divides by zero here, and every component becomes NaN.
	 */
	public Triple normalize() {
		return scale(1 / Math.sqrt(length2()));
	}

	public Triple scale(double d) {
		return new Triple(x * d, y * d, z * d);
	}
}
