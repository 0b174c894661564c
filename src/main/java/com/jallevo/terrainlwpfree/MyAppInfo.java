/*
 * Launcher activity that starts the system live wallpaper picker and then closes at once. It also
 * holds constants shared by the settings screen and the wallpaper engine, among them the
 * preferences file name both must use to see each other's values.
 */
package com.jallevo.terrainlwpfree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class MyAppInfo extends Activity  {

	public static final String TAG ="TerrainLWPFree";
	public static final String SHARED_PREFS_NAME = "terrainlwpfree_prefs";
	
	public static final boolean DEBUG = false;

	// API 16+ can open this wallpaper's preview directly, older ones get the chooser
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent();
		
		// The comparison is strict, so API level 15 itself takes the generic chooser branch.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		    // The package name and canonical class name together form the ComponentName of the
		    // wallpaper service.
		    String packageName = TerrainLWPFree.class.getPackage().getName();
		    String className = TerrainLWPFree.class.getCanonicalName();
		    ComponentName comp = new ComponentName(packageName, className);
		    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, comp);
		} else {
		          intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		}
		
	    // No onActivityResult is defined here, and finish runs right after the start, so request
	    // code 0 is never acted on.
	    startActivityForResult(intent, 0);
	    finish();
	}

	
    private String getVerName() 
    {
        // Returns "?" when the package lookup fails.
        String verName = "?";
        try {
              verName = this.getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
         return verName;
    }

}
