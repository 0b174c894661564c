package com.jallevo.terrainlwpfree;

import java.util.Random;

/**
 * Height grid of 2^lod + 1 points a side, made by midpoint displacement. The random offset is
 * multiplied by the roughness at each finer level, so a larger roughness gives a rougher surface.
 * Altitudes are normalised to 0..1.
 */
class FractalTerrain implements Terrain {
	private double[][] terrain;
	private int divisions;

	public FractalTerrain(int lod, double roughness) {
		divisions = 1 << lod;
		terrain = new double[divisions + 1][divisions + 1];
		Random random = new Random();
		double offset = 1.0;
		for (int step = divisions; step > 1; step /= 2) {
			int half = step / 2;
			// centre of each cell: mean of its four corners plus an offset
			for (int x = half; x < divisions; x += step)
				for (int y = half; y < divisions; y += step)
					terrain[x][y] = (terrain[x - half][y - half] + terrain[x + half][y - half]
							+ terrain[x - half][y + half] + terrain[x + half][y + half]) / 4
							+ offset * (random.nextDouble() - 0.5);
			// middle of each edge: mean of its neighbours inside the grid plus an offset
			for (int x = 0; x <= divisions; x += half)
				for (int y = (x + half) % step; y <= divisions; y += step) {
					double sum = 0;
					int n = 0;
					if (x >= half) { sum += terrain[x - half][y]; n++; }
					if (x + half <= divisions) { sum += terrain[x + half][y]; n++; }
					if (y >= half) { sum += terrain[x][y - half]; n++; }
					if (y + half <= divisions) { sum += terrain[x][y + half]; n++; }
					terrain[x][y] = sum / n + offset * (random.nextDouble() - 0.5);
				}
			offset *= roughness;
		}
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double[] row : terrain)
			for (double a : row) {
				min = Math.min(min, a);
				max = Math.max(max, a);
			}
		for (double[] row : terrain)
			for (int i = 0; i < row.length; i++)
				row[i] = (row[i] - min) / (max - min);
	}

	public double getAltitude(double x, double y) {
		return terrain[(int) (x * divisions)][(int) (y * divisions)];
	}

	public RGB getColor(double x, double y) {
		double a = getAltitude(x, y);
		return new RGB(a, a, a);
	}
}
