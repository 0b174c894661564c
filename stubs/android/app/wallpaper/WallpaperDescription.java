// Stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names and SDK 35
// lacks; on the test class path only, so that WallpaperManager.getInstance runs in tests.
package android.app.wallpaper;

public class WallpaperDescription {
}
