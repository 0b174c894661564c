/*
 * Drives the settings activity under Robolectric: the about dialog it shows on start, and the
 * color callback that writes a preference and pushes the color into a running engine's renderer.
 * The second test starts the engine first, so the renderer whose fields it reads is the one that
 * engine built.
 */
package com.jallevo.terrainlwpfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class LWPSettingsTest {

	@Test
	public void aboutDialogShowsTheVersionAndEachButtonFinishes() {
		// The two arrays line up by index: each button is paired with the data string its click
		// must open, where null means no activity may be started.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE };
		String[] opened = { null, "market://details?id=com.jallevo.terrainlwp",
				"https://author-site.example/jallevo" };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh activity for each button, since every click must leave it finishing.
			LWPSettings settings = Robolectric.setupActivity(LWPSettings.class);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			assertTrue(shadowOf(dialog).getMessage().toString().contains("[VERSION]: 1.0\n"));

			dialog.getButton(buttons[i]).performClick();
			// Runs the click's posted work before isFinishing and the started intent are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(settings.isFinishing());
			Intent next = shadowOf(settings).getNextStartedActivity();
			if (opened[i] == null) {
				assertNull(next);
			} else {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals(opened[i], next.getDataString());
			}
		}
	}

	@Test
	public void pickedColourIsStoredAsTerrainOrBackgroundAndTheEngineAppliesIt() {
		TerrainLWPFree.MyEngine engine = TerrainLWPFreeTest.startEngine();
		TerrainRenderer r = TerrainLWPFreeTest.renderer(engine);
		LWPSettings settings = Robolectric.setupActivity(LWPSettings.class);

		// mColorOpt is static and picks the target of colorChanged: 1 for the terrain color, 0 for
		// the background.
		LWPSettings.mColorOpt = 1;
		// Cleared first, so only colorChanged can set it.
		r.mResetTerrain = false;
		settings.colorChanged(0xFF123456);
		assertEquals(0xFF123456, TerrainLWPFreeTest.prefs().getInt("lwp_terraincolor", 0));
		assertEquals(0xFF123456, TerrainRenderer.mTerrainColor);
		assertTrue(r.mResetTerrain);

		LWPSettings.mColorOpt = 0;
		settings.colorChanged(0xFF654321);
		assertEquals(0xFF654321, TerrainLWPFreeTest.prefs().getInt("lwp_bgcolor", 0));
		assertEquals(0xFF654321, TerrainRenderer.mBGColor);
		// 0xFF654321 splits into 0x65, 0x43 and 0x21, each over 255, with alpha 1.
		assertArrayEquals(new float[] { 0x65 / 255f, 0x43 / 255f, 0x21 / 255f, 1f }, r.mBGC, 0);
		engine.onDestroy();
	}
}
