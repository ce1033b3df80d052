package android.app.wallpaper;

/**
 * Host piece (tests only): the platform class of SDK 36 that Robolectric 4.18.1's
 * ShadowWallpaperManager names in its fields and methods. The SDK 35 android-all jar lacks it, so
 * without this empty class WallpaperManager cannot be loaded under Robolectric at all.
 */
public final class WallpaperDescription {
}
