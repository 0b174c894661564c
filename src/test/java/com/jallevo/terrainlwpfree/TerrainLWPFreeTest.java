/*
 * Runs the wallpaper service and its engine under Robolectric and checks the renderer handed to
 * the GL thread: it starts from stored preferences, frames are queued on the main looper only
 * while visible, committed preference changes take effect on the next drawn frame, and a finished
 * drag turns the view. The static helpers are shared with LWPSettingsTest. Every test ends with
 * onDestroy so that the GL thread each engine starts does not outlive it.
 */
package com.jallevo.terrainlwpfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class TerrainLWPFreeTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MyAppInfo.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	static TerrainLWPFree.MyEngine startEngine() {
		// setupService runs onCreate first; the cast holds because onCreateEngine returns a
		// MyEngine.
		return (TerrainLWPFree.MyEngine) Robolectric.setupService(TerrainLWPFree.class).onCreateEngine();
	}

	static Object glView(TerrainLWPFree.MyEngine engine) {
		return ReflectionHelpers.getField(engine, "mGLSurfaceView");
	}

	/** The renderer as the engine handed it to its GLSurfaceView. */
	static TerrainRenderer renderer(TerrainLWPFree.MyEngine engine) {
		return ReflectionHelpers.getField(glView(engine), "mRenderer");
	}

	static Duration queuedFrame() {
		// Duration.ZERO when nothing is queued, else the uptime at which the next task runs; the
		// frame test compares it with now plus 50 ms.
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
	}

	static void touch(TerrainLWPFree.MyEngine engine, int action, float x) {
		// Builds a one-pointer event at (x, 0) with zero times; the drag tests vary only x.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
	}

	@Test
	public void engineHandsItsRendererToTheGLThreadWithStoredSettings() {
		// lwp_mode goes in as a string and the color as an int; both must reach the renderer
		// before any frame is drawn.
		prefs().edit().putString("lwp_mode", "1").putInt("lwp_bgcolor", 0xFF102030).commit();
		TerrainLWPFree.MyEngine engine = startEngine();

		TerrainRenderer r = renderer(engine);
		assertSame(ReflectionHelpers.getField(engine, "mTerrainRenderer"), r);
		Object view = glView(engine);
		// the render thread follows the wallpaper's own surface
		assertTrue(((List<?>) ReflectionHelpers.getField(engine.getSurfaceHolder(), "mCallbacks")).contains(view));
		assertTrue(((Thread) ReflectionHelpers.getField(view, "mGLThread")).isAlive());
		assertEquals(64 * 64 * 3, r.mTerrainObject.mVertices.length);
		assertEquals(1, r.mMode);
		assertArrayEquals(new float[] { 0x10 / 255f, 0x20 / 255f, 0x30 / 255f, 1f }, r.mBGC, 0);
		assertEquals(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getDesiredMinimumWidth(),
				TerrainRenderer.mSurfaceWidth);
		engine.onDestroy();
	}

	@Test
	public void framesLoopWhileVisibleAndStopWhenHiddenDestroyedOrReleased() throws Exception {
		TerrainLWPFree.MyEngine engine = startEngine();
		TerrainRenderer r = renderer(engine);
		GLCalls calls = new GLCalls(GL10.class, GL11Ext.class);

		engine.onVisibilityChanged(true);
		// The first frame is queued 50 ms after the engine becomes visible.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 50), queuedFrame());
		// a queued frame runs on the main thread, so it must not hold it
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).runToNextTask();
		assertTrue(System.nanoTime() - start < 250_000_000L);
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 50), queuedFrame());
		r.onDrawFrame(calls.gl);
		assertFalse(calls.names.isEmpty());

		engine.onVisibilityChanged(false);
		// Hiding removes the queued frame, and the renderer then issues no GL calls at all.
		assertEquals(Duration.ZERO, queuedFrame());
		calls.clear();
		r.onDrawFrame(calls.gl);
		assertTrue(calls.names.isEmpty());

		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		// Neither a destroyed surface nor an offset change may queue a frame, though the engine
		// was made visible again first.
		assertEquals(Duration.ZERO, queuedFrame());

		Thread glThread = ReflectionHelpers.getField(glView(engine), "mGLThread");
		engine.onDestroy();
		// Waits up to five seconds for the thread to end; onDestroy also drops the terrain.
		glThread.join(5000);
		assertFalse(glThread.isAlive());
		assertNull(r.mTerrainObject);
	}

	@Test
	public void committedSettingsChangeTheNextFrame() {
		TerrainLWPFree.MyEngine engine = startEngine();
		TerrainRenderer r = renderer(engine);
		GLCalls calls = new GLCalls(GL10.class, GL11Ext.class);
		// half a turn, so that no frame below reaches an end of the sweep
		touch(engine, MotionEvent.ACTION_DOWN, 0);
		// At a third of a degree per pixel, 540 pixels give 180 degrees.
		touch(engine, MotionEvent.ACTION_UP, 540);
		r.onDrawFrame(calls.gl);

		float[] terrain = r.mTerrainObject.mVertices;
		// Background, mode and step change here, and none of them may replace the terrain.
		prefs().edit().putInt("lwp_bgcolor", 0xFF0000FF).putString("lwp_mode", "1").putString("lwp_step", "2.0").commit();
		r.onDrawFrame(calls.gl);
		assertArrayEquals(new Object[] { 0f, 0f, 1f, 1f }, calls.last("glClearColor"));
		// Mode 1 draws lines: 47628 indices, twice the 23814 of the solid mesh, two per triangle
		// edge.
		assertArrayEquals(new Object[] { GL10.GL_LINES, 47628 }, Arrays.copyOf(calls.last("glDrawElements"), 2));
		// Compared as a magnitude, since mStep may carry either sign.
		assertEquals(2f, Math.abs(r.mStep), 0);
		assertSame(terrain, r.mTerrainObject.mVertices);

		for (SharedPreferences.Editor edit : new SharedPreferences.Editor[] {
				prefs().edit().putString("lwp_rough", "0.9"), prefs().edit().putInt("lwp_terraincolor", 0xFF884444) }) {
			edit.commit();
			r.onDrawFrame(calls.gl);
			assertNotSame(terrain, r.mTerrainObject.mVertices);
			terrain = r.mTerrainObject.mVertices;
		}
		assertEquals(0.9f, r.mTerrainObject.mRough, 0);
		assertEquals(0x88 / 255f, r.mTerrainObject.mTerrainColor[0], 0);
		engine.onDestroy();
	}

	@Test
	public void aDragThatEndsTurnsTheTerrainByAThirdOfItsLength() {
		TerrainLWPFree.MyEngine engine = startEngine();
		TerrainRenderer r = renderer(engine);
		GLCalls calls = new GLCalls(GL10.class, GL11Ext.class);
		r.onDrawFrame(calls.gl);

		touch(engine, MotionEvent.ACTION_DOWN, 100);
		touch(engine, MotionEvent.ACTION_MOVE, 250);
		r.onDrawFrame(calls.gl);
		float before = (Float) calls.last("glRotatef")[0];
		touch(engine, MotionEvent.ACTION_UP, 400);
		r.onDrawFrame(calls.gl);
		// 50 is a third of the 150 pixels from the move at 250 to the release at 400, on top of
		// one frame's mStep.
		assertEquals(before + r.mStep + 50, (Float) calls.last("glRotatef")[0], 1e-4);
		engine.onDestroy();
	}
}
