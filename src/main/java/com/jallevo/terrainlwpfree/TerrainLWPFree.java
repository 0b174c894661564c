/*
 * Runs the terrain live wallpaper as a GL wallpaper service in which each engine owns a
 * TerrainRenderer sized from the wallpaper manager's desired minimum dimensions. An engine reads
 * the shared preferences file when it is built and again on every change. It copies colors, angle
 * step, mode and roughness into the renderer, and flags a terrain rebuild when color or roughness
 * differ from the last seen values. While visible, a Handler loop reposts drawFrame every 1000 /
 * mFrameRate ms. Hiding pauses the renderer, and both hiding and surface loss drop pending posts.
 */
package com.jallevo.terrainlwpfree;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class TerrainLWPFree extends GLWallpaperService {

	public static int mScreenWidth, mScreenHeight;
	private int mFrameRate = 20; // frames per second
	
	@Override
	public void onCreate() {
		super.onCreate();

		WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
		// Stored in static fields so that every engine built later by onCreateEngine uses these
		// sizes.
		mScreenWidth = wm.getDesiredMinimumWidth();
		mScreenHeight = wm.getDesiredMinimumHeight();
	}
	
    
    @Override
	public WallpaperService.Engine onCreateEngine() {
		return new MyEngine();
	}
    /** 
     * we use an inner class so we can access variables like mFrameRate
     * in TerrainLWPFree
     */
    class MyEngine  extends GLEngine
    	implements SharedPreferences.OnSharedPreferenceChangeListener
    	{ 
    
    	private TerrainRenderer mTerrainRenderer;
        private final Handler mHandler = new Handler();
        private SharedPreferences mPrefs;
        private boolean mVisible;
        
        MyEngine() {
        	
    		super();
    		
    		// Must be assigned before the listener call below, because onSharedPreferenceChanged
    		// returns early while mTerrainRenderer is null.
    		mTerrainRenderer = new TerrainRenderer(mScreenWidth, mScreenHeight);
            setRenderer(mTerrainRenderer);
            setTouchEventsEnabled(true);

            mPrefs = TerrainLWPFree.this.getSharedPreferences(MyAppInfo.SHARED_PREFS_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            // The method ignores its key, so a null key loads every stored setting once.
            onSharedPreferenceChanged(mPrefs, null);
        }
        
        // apply the stored settings to the renderer
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
        {
        	if (mTerrainRenderer == null)
        		return;
			
        	// Each default is the current value, so a missing key leaves that setting unchanged;
        	// e.g. with no "lwp_step" stored, "" + mAngStep parses back to the same float.
        	TerrainRenderer.mBGColor = prefs.getInt("lwp_bgcolor", TerrainRenderer.mBGColor);
        	
        	mTerrainRenderer.setBGC(TerrainRenderer.mBGColor);
        	
			mTerrainRenderer.mAngStep = Float.parseFloat(prefs.getString("lwp_step", "" + mTerrainRenderer.mAngStep));
			//update step here
			
			mTerrainRenderer.setAngleStep();
			
			mTerrainRenderer.mMode = Integer.parseInt(prefs.getString("lwp_mode", "" + mTerrainRenderer.mMode));
			
			// Set on every call, whether or not "lwp_mode" changed.
			mTerrainRenderer.mResetMode = true;
			
			TerrainRenderer.mTerrainColor = prefs.getInt("lwp_terraincolor", TerrainRenderer.mTerrainColor);

			// rebuild the terrain only when color or roughness actually changed
			if (TerrainRenderer.mTerrainColor  != oldTC)
	        	  mTerrainRenderer.mResetTerrain = true;
			// oldTC starts at 0, so the first load of a nonzero terrain color flags a rebuild.
			oldTC = TerrainRenderer.mTerrainColor;
	        
			mTerrainRenderer.mRough = Float.parseFloat(prefs.getString("lwp_rough", "" + mTerrainRenderer.mRough));
			// Exact float comparison: a stored "0.5" against oldRough 0 flags a rebuild, and a
			// later call with "0.5" does not.
			if (mTerrainRenderer.mRough != oldRough)
	        	  mTerrainRenderer.mResetTerrain = true;
			oldRough  = mTerrainRenderer.mRough;
			
        }
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            setTouchEventsEnabled(true);
        }
        
        @Override
        public void onDestroy() {
        	super.onDestroy();
        	// Detaches this engine before its renderer is released and cleared.
        	mPrefs.unregisterOnSharedPreferenceChangeListener(this);

        	if (mTerrainRenderer != null) {
        		mTerrainRenderer.release();
        	}
        	// After this, any remaining callback returns at the null check, and removing callbacks
        	// stops the draw loop from reposting.
        	mTerrainRenderer = null;
        	mHandler.removeCallbacks(mDrawThread);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        	mVisible = visible;
            if (visible) {
        		drawFrame();
        	} else {
				// The renderer stays paused until drawFrame unpauses it when visibility returns.
				mTerrainRenderer.pause(true);
        		mHandler.removeCallbacks(mDrawThread);
        	}
        	
        }
        
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
        		int width, int height) {
        	super.onSurfaceChanged(holder, format, width, height);
        	
        	drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
        	super.onSurfaceCreated(holder);
        }
        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

        	super.onSurfaceDestroyed(holder);
        	// Clearing mVisible stops drawFrame from posting again; unlike hiding, the renderer is
        	// not paused here.
        	mVisible = false;
        	mHandler.removeCallbacks(mDrawThread);
        }
    
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        	
        	// Any offset change restarts the timed loop, which also unpauses the renderer.
        	drawFrame();
        }
        
        @Override
        public void onTouchEvent(MotionEvent event) {
        	// Only ACTION_UP sets up to true; down, move and every other action pass false along
        	// with the coordinates.
        	boolean up = event.getAction() == MotionEvent.ACTION_UP;
        	mTerrainRenderer.doTouch(up, event.getX(), event.getY() );
        	super.onTouchEvent(event);
        }

        /**
         * Draws nothing itself: it unpauses the renderer and reschedules. Removing earlier posts
         * first keeps at most one pending callback, so visibility, surface and offset events don't
         * stack loops. With mFrameRate 20 the delay is 1000 / 20 = 50 ms.
         */
        void drawFrame() {
        	mTerrainRenderer.pause(false);
        	mHandler.removeCallbacks(mDrawThread);
        	if (mVisible) {
        		mHandler.postDelayed(mDrawThread, 1000 / mFrameRate);
        	}
        }
        
        private final Runnable mDrawThread = new Runnable() {
        	public void run() {
        		drawFrame();
        	}
        };
    }
    
    
    /**
     * Last applied terrain color and roughness, compared in onSharedPreferenceChanged; they live
     * on the service, so all engines share them.
     */
    int oldTC = 0;
  float oldRough = 0;
}
