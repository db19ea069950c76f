package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in its methods,
 * which android-all 35 lacks; without it WallpaperManager can't load under SDK 35.
 */
public final class WallpaperDescription {
}
