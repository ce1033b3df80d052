package com.samsung.rcc.utils;

import com.samsung.rcc.logging.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A small but useful static Java class to handle unzipping of files.
 */
public class ZipUtils {

    private static final String LOG_TAG = "ZipUtils";

    /**
     * Receives a percent each time the whole-number value changes, or -1 when the zip size is
     * unknown.
     */
    public interface ZipExtractionCallback {
        void updateStatus(int percent);
    }

    /**
     * Get a list of the file entries in the zip file. Unzip the file into the given directory
     * recreating the directory structure with the files found in the provided zip file.
     *
     * @param zipFile Zip file to be used
     * @param dir     directory to unzip files into
     * @return List of all unique file paths from the zip file
     * @throws IOException
     */
    public static String[] unzip(File zipFile, File dir) throws IOException {
        return ZipUtils.unzip(zipFile, dir, null);
    }

    /**
     * Get a list of the file entries in the zip file. Unzip the file into the given directory
     * recreating the directory structure with the files found in the provided zip file.
     *
     * @param zipFile Zip file to be used
     * @param dir     directory to unzip files into
     * @return List of all unique file paths from the zip file
     * @throws IOException
     */
    public static String[] unzip(File zipFile, File dir, ZipExtractionCallback callback) throws
            IOException {
        List<String> filePaths = new ArrayList<String>();
        FileInputStream fis = new FileInputStream(zipFile);
        // The percent is measured against this byte count of the zip file.
        final long totalSize = fis.available();
        int newPct, currentPct = 0;

        long progressSoFar = 0;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String canonicalPath = FileUtils.getCanonicalPath(dir);

            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(dir, ze.getName());
                Log.i(LOG_TAG, "Extract - " + file.getCanonicalPath());
                // Entries such as "../x" that resolve outside dir stop the whole extraction. Files
                // already written stay on disk.
                String filePath = file.getCanonicalPath();
                String dirPrefix = canonicalPath.endsWith(File.separator)
                        ? canonicalPath : canonicalPath + File.separator;
                if (!filePath.equals(canonicalPath) && !filePath.startsWith(dirPrefix)) {
                    throw new IOException("Directory traversal attack!");
                }
                // Parent directories are created even for file entries, because zip entries may
                // come in any order.
                File dirEnsure = ze.isDirectory() ? file : file.getParentFile();
                if (!dirEnsure.isDirectory() && !dirEnsure.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: "
                            + FileUtils.getCanonicalPath(dirEnsure));
                }
                if (ze.isDirectory()) {
                    continue;
                }

                // Only regular files are listed, as canonical paths, in the order they appear in
                // the zip.
                filePaths.add(FileUtils.getCanonicalPath(file));
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);

                        // dispatch extracted % to listener.
                        progressSoFar += count;
                        // A size of zero or less sends -1 rather than dividing by zero.
                        newPct = (totalSize <= 0) ? -1 : (int) (progressSoFar * 100 / totalSize);
                        if (newPct != currentPct) {
                            if (callback != null) {
                                callback.updateStatus(newPct);
                            }
                            currentPct = newPct;
                        }
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }

        return filePaths.toArray(new String[filePaths.size()]);
    }

    /**
     * Gzip-compresses data in memory. Returns null for null or empty input, never an empty array.
     */
    public static byte[] zip(final byte[] data) throws IOException {
        byte[] compressed = null;
        GZIPOutputStream stream = null;

        if (data == null || data.length == 0) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream = new GZIPOutputStream(out);
            stream.write(data);
            // flush the remaining deflated data and the gzip trailer
            stream.finish();

            compressed = out.toByteArray();

            Log.d(LOG_TAG, String.format("zip - bytes from %d to %d", data.length, compressed.length));
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return compressed;
    }
}
