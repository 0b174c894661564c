/*
 * Checks that the launcher activity opens the live wallpaper picker and finishes at once: on API
 * 16 and later the change intent names this app's wallpaper service, below that the generic
 * chooser action is used.
 */
package com.jallevo.terrainlwpfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

@RunWith(RobolectricTestRunner.class)
public class MyAppInfoTest {

	@Test
	public void opensThePreviewOfTheWallpaperAndFinishes() {
		MyAppInfo launcher = Robolectric.buildActivity(MyAppInfo.class).create().get();
		Intent preview = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName("com.jallevo.terrainlwpfree", "com.jallevo.terrainlwpfree.TerrainLWPFree"),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void opensTheChooserBelowApi16() {
		int sdk = Build.VERSION.SDK_INT;
		// ACTION_CHANGE_LIVE_WALLPAPER exists only from API 16, so SDK_INT is forced to 15 to
		// reach the older path.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		try {
			MyAppInfo launcher = Robolectric.buildActivity(MyAppInfo.class).create().get();
			assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
					shadowOf(launcher).getNextStartedActivity().getAction());
		} finally {
			// Restored even when an assertion fails, as SDK_INT is static and other tests read it.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
