/*
 * Tests TerrainObject's mesh, FractalTerrain's height grid and TerrainRenderer's drawing without a
 * window: GL calls go to a GLCalls proxy, and the tests read back what it recorded. They check
 * mesh sizes and colors, random roughness and terrain, what each draw mode issues, and when the
 * sweep replaces the terrain.
 */
package com.jallevo.terrainlwpfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TerrainTest {

	@Test
	public void generatesAColouredGridOfUpwardFacingTriangles() {
		TerrainObject t = new TerrainObject();
		t.generateTerrain(255, 0xFF448844, 0.5f);

		assertEquals(64 * 64 * 3, t.mVertices.length);
		// 63 by 63 cells, two triangles each, three indices per triangle: 3969 × 6 = 23814.
		assertEquals(23814, t.mTriangleIndices.length);
		float low = 255, high = 0;
		for (int v = 0; v < 64 * 64; v++) {
			float y = t.mVertices[v * 3 + 1];
			assertTrue(y >= 0 && y <= 255);
			low = Math.min(low, y);
			high = Math.max(high, y);
			for (int c = 0; c < 3; c++)
				assertEquals(t.mTerrainColor[c] * y / 255, t.mTriangleColors[v * 4 + c], 1e-5);
			assertTrue(t.mNormals[v * 3 + 1] > 0);
		}
		assertTrue(high - low > 100);

		TerrainObject other = new TerrainObject();
		other.generateTerrain(255, 0xFF448844, 0.5f);
		// Two runs with the same arguments differ, so generation is random.
		assertFalse(Arrays.equals(t.mVertices, other.mVertices));
	}

	@Test
	public void roughnessIsKeptWhenPositiveElsePickedInRange() {
		TerrainObject t = new TerrainObject();
		t.generateTerrain(255, 0xFF448844, 0.7f);
		assertEquals(0.7f, t.mRough, 0);
		for (float rough : new float[] { 0f, -1f }) {
			t.generateTerrain(255, 0xFF448844, rough);
			assertTrue(t.mRough >= 0.4f && t.mRough < 1.0f);
		}
	}

	@Test
	public void fractalAltitudesSpanZeroToOneAndRoughnessRoughensThem() {
		double smooth = 0, rough = 0;
		for (double roughness : new double[] { 0.3, 0.9 }) {
			// lod 6 gives 65 points a side; i / 64.0 times 64 is exactly i, so the loops read
			// every grid point once.
			FractalTerrain terrain = new FractalTerrain(6, roughness);
			double low = 1, high = 0, steps = 0;
			for (int i = 0; i <= 64; i++)
				for (int j = 0; j <= 64; j++) {
					double a = terrain.getAltitude(i / 64.0, j / 64.0);
					low = Math.min(low, a);
					high = Math.max(high, a);
					if (i > 0)
						steps += Math.abs(a - terrain.getAltitude((i - 1) / 64.0, j / 64.0));
				}
			// The minimum maps to (min - min) / range, exactly 0.
			assertEquals(0, low, 0);
			assertEquals(1, high, 1e-12);
			if (roughness < 0.5)
				smooth = steps;
			else
				rough = steps;
		}
		assertTrue(rough > 2 * smooth);
	}

	@Test
	public void drawsSolidOrWireframeOnTheBackgroundColour() {
		// Built without a surface; onSurfaceCreated and onSurfaceChanged are called by hand, in
		// the order the GL thread would use.
		TerrainRenderer r = new TerrainRenderer(320, 480);
		GLCalls calls = new GLCalls(GL10.class, GL11Ext.class);
		r.onSurfaceCreated(calls.gl, null);
		r.onSurfaceChanged(calls.gl, 320, 480);
		r.setBGC(0xFF336699);
		r.onDrawFrame(calls.gl);
		assertArrayEquals(new Object[] { 0x33 / 255f, 0x66 / 255f, 0x99 / 255f, 1f },
				calls.last("glClearColor"));
		assertArrayEquals(new Object[] { GL10.GL_TRIANGLES, 23814, GL10.GL_UNSIGNED_SHORT },
				Arrays.copyOf(calls.last("glDrawElements"), 3));

		r.mMode = 1;
		r.mResetMode = true;
		calls.clear();
		r.onDrawFrame(calls.gl);
		// Exactly one draw call, so the solid mesh is not drawn under the wires.
		assertEquals(1, calls.names.stream().filter("glDrawElements"::equals).count());
		assertArrayEquals(new Object[] { GL10.GL_LINES, 47628, GL10.GL_UNSIGNED_SHORT },
				Arrays.copyOf(calls.last("glDrawElements"), 3));
	}

	@Test
	public void refusesGLWithoutExtensionsAndDrawsNothingWhilePaused() {
		TerrainRenderer r = new TerrainRenderer(320, 480);
		// A proxy that implements GL10 alone, without GL11Ext, makes onSurfaceCreated throw.
		assertThrows(RuntimeException.class,
				() -> r.onSurfaceCreated(new GLCalls(GL10.class).gl, null));

		GLCalls calls = new GLCalls(GL10.class, GL11Ext.class);
		r.pause(true);
		r.onDrawFrame(calls.gl);
		assertTrue(calls.names.isEmpty());
	}

	@Test
	public void makesANewTerrainOnlyWhenTheSweepReturnsToZero() {
		TerrainRenderer r = new TerrainRenderer(320, 480);
		GL10 gl = new GLCalls(GL10.class, GL11Ext.class).gl;
		float[] vertices = r.mTerrainObject.mVertices;
		r.onDrawFrame(gl);
		r.onDrawFrame(gl);
		assertSame(vertices, r.mTerrainObject.mVertices);

		// A step of -2 brings the sweep back to zero within these two frames, which is when a new
		// array replaces the old one.
		r.mStep = -2;
		r.onDrawFrame(gl);
		r.onDrawFrame(gl);
		assertNotSame(vertices, r.mTerrainObject.mVertices);
	}
}
