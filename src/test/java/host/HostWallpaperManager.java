/*
 * Stand-in for the host phone's wallpaper service: Robolectric 4.18.1's own WallpaperManager
 * shadow needs a class that SDK 35 lacks. This one keeps the picture that is set.
 * robolectric.properties names it, so the tests and the launcher both have it.
 */
package host;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class HostWallpaperManager {
	public static byte[] wallpaper;

	@Implementation
	protected void setStream(InputStream data) throws IOException {
		wallpaper = data.readAllBytes();
	}
}
