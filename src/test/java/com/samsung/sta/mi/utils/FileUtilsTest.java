/*
 * Checks that the file and folder moves in FileUtils leave the source in place when the copy
 * cannot be made, using a non-empty folder at the target path to block the copy.
 */
package com.samsung.sta.mi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A folder that holds a file stands where the copy should go, so the copy cannot be made. */
	private File occupied(File folder, String name) throws Exception {
		File path = new File(folder, name);
		// The child makes the path a non-empty directory, so a file of that name cannot be written
		// there.
		new File(path, "other").mkdirs();
		return path;
	}

	@Test
	public void movesThatCannotCopyKeepTheSource() throws Exception {
		File wallpaper = tmp.newFile("wallpaper.png");
		FileUtils.writeFile(wallpaper, "picture");
		File home = occupied(tmp.newFolder("home"), "wallpaper.png");

		// The return value is not checked here; only that the source file is still there.
		FileUtils.moveFile(wallpaper.getPath(), home.getPath());
		assertTrue(wallpaper.isFile());

		File content = tmp.newFolder("content");
		FileUtils.writeFile(new File(content, "video.mp4"), "movie");
		File media = tmp.newFolder("media");
		// The blocked target lies inside media, so moving content there must fail on video.mp4,
		// return false and keep the file in content.
		occupied(media, "video.mp4");

		assertFalse(FileUtils.moveDirectory(content.getPath(), media.getPath()));
		assertTrue(new File(content, "video.mp4").isFile());
	}
}
