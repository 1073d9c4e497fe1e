// Test-only stand-in for an Android 16 (SDK 36) class. Robolectric 4.18.1's ShadowWallpaperManager
// names it in method signatures, and SDK 35's android-all lacks it, so WallpaperManager cannot even
// load on this host without it. Nothing calls it on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
