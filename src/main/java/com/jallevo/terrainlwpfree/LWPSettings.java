/*
 * Shows a non-cancelable information dialog over a preference screen backed by the preferences
 * file named in MyAppInfo. Each of the dialog's three buttons ends the activity, two of them after
 * starting a view intent. Colors picked through colorChanged are written both into
 * TerrainRenderer's static color fields and into that same file, under the keys the wallpaper
 * engine's listener reads.
 */
package com.jallevo.terrainlwpfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LWPSettings extends PreferenceActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener, ColorPickerDialog.OnColorChangedListener {
    
	// 1 = terrain color is being picked, anything else = background color
	static int mColorOpt;
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any preference lookup, so the screen and the listener registered at the
        // end of onCreate use the app's named file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(MyAppInfo.SHARED_PREFS_NAME);
        LayoutInflater li = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view becomes the dialog's custom content and is shown together with the
        // message text.
        View layout = li.inflate(R.layout.mydialog,
                       (ViewGroup) findViewById(R.id.mydialoglayout));
        
        // setCancelable(false) keeps the back key from closing the dialog, so one of the buttons
        // must be pressed, and each of them finishes the activity behind it.
        AlertDialog dlg = new AlertDialog.Builder(this)
        .setTitle("Terrain Live Wallpaper Free")
        .setIcon(R.drawable.terrainlwpfree)
        .setView(layout) 
        .setMessage("\n[VERSION]: "+getVerName()
        			+"\n[AUTHOR]: Jane Doe"          
        			+ "\n[LOCATION]: Example City\n"
        			+"\n"
        			+ "Donate for full version with more features:\n"
        			+ "* Set terrain color and roughness\n"
        			+ "* Set background color\n"
        			+ "* Set shaded or wireframe rendering mode\n"
        			+ "* Set animation speed\n")
                    .setCancelable(false)
                    .setPositiveButton("Close This Dialog", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LWPSettings.this.finish();
                        }
                    })
                        
                     .setNeutralButton("Get Full Version", new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog, int id) {
                    		// Opens the store listing of the paid package, then closes this
                    		// screen.
                    		Intent i = new Intent(Intent.ACTION_VIEW);
                    		i.setData(Uri.parse("market://details?id=com.jallevo.terrainlwp"));
                    		startActivity(i);
                                LWPSettings.this.finish();

                                }
                            })
                     .setNegativeButton("Visit Website", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                	Intent i = new Intent(Intent.ACTION_VIEW);
                                	i.setData(Uri.parse("https://author-site.example/jallevo"));
                		startActivity(i);
                                LWPSettings.this.finish();
                            }
                        })
                    .create();
                    
                dlg.show();
            
        // The registered callback has an empty body; onDestroy removes it again.
        getPreferenceManager().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
    {
    	
    }
    
    //remember color of picker
    
	public void colorChanged(int color) {
		
		// Same file name and a private mode, so the commit below fires the engine's listener.
		SharedPreferences prefs = getSharedPreferences(MyAppInfo.SHARED_PREFS_NAME, MODE_PRIVATE);
        
        // Values go under "lwp_bgcolor" or "lwp_terraincolor", the same keys the engine reads with
        // getInt.
        SharedPreferences.Editor editor = prefs.edit();

		// Any mColorOpt other than 1 counts as background; e.g. 0 or 2 set mBGColor and
		// "lwp_bgcolor". The static field takes effect in the running renderer at once, while the
		// stored value persists across restarts.
		if (mColorOpt != 1)
		{
			TerrainRenderer.mBGColor = color;
			editor.putInt("lwp_bgcolor", TerrainRenderer.mBGColor);
		}
		else
		{
			TerrainRenderer.mTerrainColor  = color;
			editor.putInt("lwp_terraincolor", TerrainRenderer.mTerrainColor);
		}

        // Apply the edits!
        editor.commit();
	}

    //get ver of app
    private String getVerName() 
    {
        // Stays "?" when getPackageInfo throws NameNotFoundException.
        String verName = "?";
        try {
              verName = this.getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
         return verName;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate and runs before super.onDestroy.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();

    }
    
}
