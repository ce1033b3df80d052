/*
 * Static helpers for file-system work on an Android device: copying, moving, deleting and sizing
 * files and directory trees, reading and writing whole files or streams, reading and writing the
 * default shared preferences, and handing files to a fixed share activity through an intent. The
 * tree operations recurse through File.listFiles, and the bulk ones build on the single-file ones:
 * copyDirectory and restoreDirectory call copyFile per file, moveDirectory is copyDirectory
 * followed by delete with the parent kept, and moveFile is either renameFile or copyFile plus a
 * length check. No state is shared between calls beyond the constants. Most methods log failures
 * and return a flag, null or nothing; the copyFile overloads, convertStreamToString and
 * getBytesFromInputStream pass I/O errors on.
 */
package com.samsung.sta.mi.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File utility class.
 */

public class FileUtils {
    /**
     * Package and activity class of the share target that both shareFile overloads address
     * explicitly through a ComponentName, so the intent goes straight to that activity.
     */
    private static final String FILESHARE_PKGNAME = "com.sec.android.app.FileShareClient";
    private static final String FILESHARE_CLASSNAME = "com.sec.android.app.FileShareClient.DeviceSelectActivity";

    private static final String LOG_TAG = "FileUtils";

    /**
     * Recursively sets owner-only read, write and execute on a directory and every file under it,
     * and returns true in every case, even when the path is not a directory or a step fails. When
     * the directory cannot be made readable, it is rebuilt: renamed aside, recreated empty, and
     * its children moved back into the fresh one.
     */
    public static boolean changeDirPermission(String dir) {
        File af = new File(dir);
        // A missing path or a plain file does nothing and still returns true.
        if (af.isDirectory() && af.exists()) {
            if (!af.setReadable(true, true)) {
                // The fixed suffix gives the side name, e.g. /data/x is moved to
                // /data/x_sta_retail_tmp so that a new directory can take the old name.
                File tmpDir = new File(af.getAbsolutePath() + "_sta_retail_tmp");
                af.renameTo(tmpDir);

                //create a new one
                af.mkdir();
                af.setReadable(true, true);

                // Each child is renamed back under the recreated directory with its old name; one
                // failed rename leaves that child in the side directory and clears allMoved.
                File listFile[] = tmpDir.listFiles();
                // A side directory that cannot be listed also counts as not all moved, so it is
                // kept rather than deleted with whatever it holds.
                boolean allMoved = listFile != null;
                if (listFile != null) {
                    for (File file : listFile) {
                        if (!file.renameTo(new File(af, file.getName()))) {
                            allMoved = false;
                        }
                    }
                }
                // The temporary directory is deleted only when every child was moved back.
                if (allMoved) {
                    FileUtils.deleteDirectory(tmpDir.getAbsolutePath());
                }
            }
            // These flags are applied whether or not the rebuild above ran.
            af.setWritable(true, true);
            af.setReadable(true, true);
            af.setExecutable(true, true);

            // Files get the same three owner-only flags and subdirectories recurse, so the whole
            // tree is covered depth first. A directory that cannot be listed is left without
            // walking its children.
            File listFile[] = af.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    if (!file.isDirectory()) {
                        file.setWritable(true, true);
                        file.setReadable(true, true);
                        file.setExecutable(true, true);
                    } else {
                        changeDirPermission(file.getAbsolutePath());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Removes the directory and every empty directory tree under it, bottom up, but leaves
     * ordinary files in place. Returns false when the directory still has entries after cleanup or
     * cannot be listed, and true when it was found empty and delete was attempted, or when the
     * path is not a directory at all.
     */
    public static boolean cleanUpDirectory(String indir) {
        Log.i(LOG_TAG, "cleanUpDirectory - " + indir);

        File af = new File(indir);
        if (af.isDirectory() && af.exists()) {

            File[] listFile = af.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    if (file.isDirectory()) {
                        // The child's own result is ignored; whether it went away is learned from
                        // the second listing below.
                        cleanUpDirectory(file.getAbsolutePath());
                    }
                }
                // Listing again after the recursion sees the subdirectories that were just
                // removed; e.g. a folder holding only an empty subfolder is empty on this second
                // look and is deleted.
                File[] listFileTmp = af.listFiles();
                if (listFileTmp != null && listFileTmp.length == 0) {
                	af.delete();
                } else {
                	return false;
                }
            } else {
            	return false;
            }
        }
        return true;
    }

    /**
     * Reads the stream as UTF-8 lines and rejoins them with a newline after each, so a non-empty
     * result ends in a newline and CRLF or CR line ends come back as plain newlines. The stream is
     * closed whether reading succeeds or throws; a null stream gives the empty string without
     * error.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // An IOException from readLine propagates to the caller after the finally block
                // has closed the stream.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Copies every entry, hidden ones included, and replaces existing destination files.
     */
    public static boolean copyDirectory(String inSrcDir, String inDestDir) {
        return copyDirectory(inSrcDir, inDestDir, true, true);
    }

    /**
     * Copies a tree into inDestDir. Only the top destination is created here with mkdir; deeper
     * parents are created by copyFile. A failed file or subdirectory copy makes the result false.
     */
    public static boolean copyDirectory(String inSrcDir, String inDestDir, boolean overwrite, boolean copyHiddenFiles) {
        File af = new File(inSrcDir);
        boolean allCopied = true;
        if (af.exists() && af.isDirectory()) {
            File destDir = new File(inDestDir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            File listFile[] = af.listFiles();

            if (listFile != null) {
                for (File srcFile : listFile) {
                    String fileName = srcFile.getName();

                    // Skip copying hidden file if copyHiddenFiles is false
                    if (!copyHiddenFiles && fileName.startsWith(".")) {
                        continue;
                    }
                    // Destination paths are built from inDestDir as given, while subdirectories
                    // recurse with the source's absolute path.
                    String destFile = inDestDir + File.separator + fileName;
                    if (!srcFile.isDirectory()) {
                        try {
                            copyFile(srcFile, new File(destFile), overwrite);
                            // The check runs even when copyFile returned quietly: a directory
                            // sitting at the destination name makes it fail, while with overwrite
                            // false an existing destination of the same length passes as copied.
                            if (!isWholeCopy(srcFile, new File(destFile))) {
                                allCopied = false;
                            }
                        } catch (IOException e) {
                            // A failed file copy is logged and the walk goes on, but the result
                            // becomes false.
                            Log.e(LOG_TAG, srcFile + " -> " + destFile + " copy failed!!");
                            allCopied = false;
                        }
                    } else {
                        // A false from any subtree makes the whole call false, but the remaining
                        // entries are still copied.
                        if (!copyDirectory(srcFile.getAbsolutePath(), destFile, overwrite, copyHiddenFiles)) {
                            allCopied = false;
                        }
                    }
                }
            } else {
                // False when the source directory cannot be listed. A missing source returns
                // true.
                return false;
            }
        }
        return allCopied;
    }

    /**
     * Overwrites any existing destination.
     */
    public static void copyFile(File infile, File outfile) throws IOException {
        copyFile(infile, outfile, true);
    }

    /**
     * Copies one file in 16 KB chunks, creating missing parent folders first and marking the
     * result owner-readable. It returns without copying when the source is not a plain file or the
     * destination is a directory, and, with overwrite false, when the destination already has the
     * source's length; with overwrite false and a different length the existing file is written
     * over anyway. FileNotFound, Security and IO exceptions are logged and rethrown, any other
     * exception is only logged.
     */
    public static void copyFile(File infile, File outfile, boolean overwrite) throws IOException {
        // Declare the input stream.
        BufferedInputStream in = null;

        // Declare the output stream.
        BufferedOutputStream out = null;
        try {
            // Both early returns are normal returns, so a caller that needs to know whether bytes
            // were copied checks the destination itself, as isWholeCopy does.
            if (!infile.isFile() || outfile.isDirectory()) {
                Log.d(LOG_TAG, "[copyFile] Source file does not exists " + infile.getAbsolutePath());
                return;
            } else if (!outfile.exists()) {
                File parentFolder = outfile.getParentFile();
                if (!parentFolder.exists()) {
                    Log.d(LOG_TAG, "[copyFile] Destination Parent folder does not exists; creating one - "
                            + parentFolder.getAbsolutePath());
                    // makeDirectory builds every missing level of the parent path.
                    makeDirectory(parentFolder.getAbsolutePath(), true);
                }
            } else if (overwrite) {
                // The old file is deleted first; the FileOutputStream opened below truncates the
                // file anyway if that delete fails.
                outfile.delete();
            } else {
                // Equal length is taken as already copied without comparing contents; e.g. a
                // 100-byte source over a 100-byte destination returns here, over a 90-byte one it
                // is rewritten.
                if (infile.length() == outfile.length()) {
                    Log.d(LOG_TAG, "[copyFile] Source/Dest file size are same " + infile.getAbsolutePath() + " --- " + outfile.getAbsolutePath());
                    return;
                }
            }

            Log.d(LOG_TAG, "Copy File - " + infile.getAbsolutePath() + " to " + outfile.getAbsolutePath());
            // Create the input stream
            in = new BufferedInputStream(new FileInputStream(infile));


            // Create the output stream
            out = new BufferedOutputStream(new FileOutputStream(outfile));


            final int buffer_size = 16384;

            byte[] buffer = new byte[buffer_size];
            for (;;) {
                // read may return fewer than 16384 bytes, so only nRead bytes are written; -1
                // marks end of file.
                int nRead = in.read(buffer, 0, buffer_size);
                if (nRead == -1) {
                    break;
                }
                out.write(buffer, 0, nRead);
            }
        } catch (FileNotFoundException fnfe) {
            Log.e(LOG_TAG, " FileNotFoundException" + fnfe.getMessage(), fnfe);
            throw fnfe;
        } catch (SecurityException se) {
            Log.e(LOG_TAG, " SecurityException" + se.getMessage(), se);
            throw se;
        } catch (IOException ioe) {
            Log.e(LOG_TAG, " IOException" + ioe.getMessage(), ioe);
            throw ioe;
        } catch (Exception ex) {
            // Exceptions of any other kind are swallowed, so the method returns normally after
            // them; the finally block still closes both streams.
            Log.e(LOG_TAG, " Exception" + ex.getMessage(), ex);
        } finally {
            // Each stream is closed in its own try so a failing close of the input still lets the
            // output be closed, which flushes its buffer to disk.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioex) {
                    Log.e(LOG_TAG, "IOException", ioex);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioex) {
                    Log.e(LOG_TAG, "IOException", ioex);
                }
            }
        }
        // Reached after a finished copy or a swallowed exception, but not after the early returns
        // above or a rethrow.
        outfile.setReadable(true, true);
    }

    /**
     * copyFile swallows some failures, so a copy counts only when the destination is a file of the
     * source's length.
     */
    private static boolean isWholeCopy(File src, File dest) {
        return dest.isFile() && dest.length() == src.length();
    }

    public static void copyFile(String src, String dest) throws IOException {
        copyFile(new File(src), new File(dest));
    }

    /**
     * Empties a directory except for direct children whose names are in excludeNames; names deeper
     * in the tree are not protected. The directory itself stays. A plain file passed in is deleted
     * regardless of the list, and a null list excludes nothing.
     */
    public static void delete(File inFile, String[] excludeNames) {
        Log.d(LOG_TAG, "Folder to clean - " + inFile.getAbsolutePath());
        if (inFile.exists()) {
            Set<String> exclSet = new HashSet<String>();
            if (excludeNames != null) {
                exclSet = new HashSet<String>(Arrays.asList(excludeNames));
            }
            if (!inFile.isFile()) {
                File listFile[] = inFile.listFiles();
                if (listFile != null) {
                    for (File file : listFile) {
                        if (!exclSet.contains(file.getName())) {
                            // Each child not excluded goes through delete(File, false), which
                            // removes it with its whole subtree.
                            delete(file, false);
                        }
                    }
                }
            } else {
                inFile.delete();
            }
        } else {
            Log.d(LOG_TAG, "File does not exists - " + inFile.getAbsolutePath());
        }
    }

    public static void delete(String inFileName, String[] excludeNames) {
        delete(new File(inFileName), excludeNames);
    }

    /**
     * Deletes a file, or a directory tree depth first, and reports whether the given path itself
     * went away. With keepParent true a directory's contents are removed but the directory stays,
     * and true is returned even if some child could not be deleted. A missing path returns false.
     */
    public static boolean delete(File inFile, boolean keepParent) {
        Log.i(LOG_TAG, "File to delete - " + inFile.getAbsolutePath());
        boolean isDeleted = false;
        if (inFile.exists()) {
            if (!inFile.isFile()) {
                File listFile[] = inFile.listFiles();
                if (listFile != null) {
                    for (File file : listFile) {
                        // Children must go first, since File.delete removes only an empty
                        // directory; their results are not collected, so a leftover child shows up
                        // as a false from deleting this directory.
                        delete(file, false);
                    }
                }
                if (keepParent) {
                    isDeleted = true;
                } else {
                    isDeleted = inFile.delete();
                }
            } else {
                isDeleted = inFile.delete();
            }
            if (!isDeleted) {
                Log.d(LOG_TAG, "Failed to delete - " + inFile.getAbsolutePath());
            }
        } else {
            Log.v(LOG_TAG, "File does not exists - " + inFile.getAbsolutePath());
        }
        return isDeleted;
    }

    public static boolean delete(String inFileName, boolean keepParent) {
        return delete(new File(inFileName), keepParent);
    }

    /**
     * Removes the directory and everything in it; false when the path is missing or an entry is
     * left behind.
     */
    public static boolean deleteDirectory(String indir) {
        return delete(indir, false);
    }

    /**
     * Removes empty directories bottom up and returns whether inFile itself was removed. Files are
     * never deleted, so a file anywhere below keeps every directory on its path; a plain file
     * passed in returns false.
     */
    public static boolean deleteEmptyFolders(File inFile) {
        Log.i(LOG_TAG, "Folder to delete (if empty) - " + inFile.getAbsolutePath());
        boolean isDeleted = false;
        if (inFile.exists()) {
            if (!inFile.isFile()) {
                File listFile[] = inFile.listFiles();
                if (listFile != null) {
                    for (File file : listFile) {
                        deleteEmptyFolders(file);
                    }
                }
                // Listing again after the recursion lets a directory whose only children were
                // empty directories be removed in the same call. A null listing is treated as
                // empty, so delete is attempted then too.
                File[] listFileTmp = inFile.listFiles();
                if (listFileTmp == null || listFileTmp.length == 0) {
                    isDeleted = inFile.delete();
                }
            }
            // This message is also logged when inFile is a plain file or when delete fails.
            if (!isDeleted) {
                Log.d(LOG_TAG, "Folder is not empty - " + inFile.getAbsolutePath());
            }
        } else {
            Log.v(LOG_TAG, "Folder does not exists - " + inFile.getAbsolutePath());
        }
        return isDeleted;
    }

    /**
     * Reads from the default shared preferences; a null context or an absent key gives false.
     */
    public static boolean getBoolFromPrefs(Context context1, String key) {
        boolean value = false;
        if (context1 != null) {
            value = (PreferenceManager.getDefaultSharedPreferences(context1)).getBoolean(key, false);
        }
        return value;
    }

    /**
     * Reads the stream to its end through a 65535-byte buffer and returns all bytes; an empty
     * stream gives a zero-length array. The stream is not closed here, so the caller keeps
     * ownership of it.
     */
    @TargetApi(19)
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {

        int len;
        int size = 65535;
        byte[] buf;

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            buf = new byte[size];

            // read may fill less than the buffer, so only len bytes are kept each round.
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            // buf is reused for the result, so the returned array is exactly as long as the data
            // read.
            buf = bos.toByteArray();
        }
        return buf;
    }

    /**
     * Falls back to the absolute path when canonical resolution throws, so a non-null path is
     * returned either way.
     */
    public static String getCanonicalPath(File file) {
        String path = file.getAbsolutePath();
        try {
            path = file.getCanonicalPath();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to get Cannonical Path for " + path);
        }
        return path;
    }

    /**
     * Two defaults differ: a null context or key gives -1, while a key absent from the preferences
     * gives 0.
     */
    public static int getIntFromPrefs(Context context, String key) {
        int value = -1;
        if (context != null && key != null) {
            value = (PreferenceManager.getDefaultSharedPreferences(context)).getInt(key, 0);
        }
        return value;
    }

    /**
     * Same defaults as getIntFromPrefs: -1L for a null context or key, 0L for an absent key.
     */
    public static long getLongFromPrefs(Context context, String key) {
        long value = -1L;
        if (context != null && key != null) {
            value = (PreferenceManager.getDefaultSharedPreferences(context)).getLong(key, 0L);
        }
        return value;
    }

    /**
     * Scans the mount table in /proc/mounts for a read-write mount whose device path contains
     * /dev/block/vold and whose mount point differs from the primary external storage directory.
     * Each line is split on spaces and commas, so fields 0 to 3 are device, mount point,
     * file-system type and the first mount option. The last matching line wins, and null is
     * returned when none matches or the file cannot be read.
     */
    public static String getMicroSDCardDirectory() {
        String sMounts = "/proc/mounts";
        String sDirectory = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        String extSDPathInInternal = null;
        extSDPathInInternal = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            fis = new FileInputStream(sMounts);
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);

            String line;
            while ((line = reader.readLine()) != null) {
                String[] propGroups = line.split(" |,");

                // Any tmpfs mount is passed over whatever its device name.
                if (propGroups[2].equals("tmpfs")) {
                    // tmpfs means RAM disk
                } else if (propGroups[0].contains("/dev/block/vold") && propGroups[3].equals("rw")) {
                    // The primary external storage mount point is excluded, so only an additional
                    // volume is reported.
                    if (!extSDPathInInternal.equals(propGroups[1])) {
                        // add second external storage directory
                        sDirectory = propGroups[1];
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "getAddtionalExternalStoragePath : " + e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "getAddtionalExternalStoragePath : " + e.toString());
        } finally {
            // Each reader layer is closed in its own try with its exception ignored, so one
            // failing close does not stop the others.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {

            }
            try {
                if (isr != null) isr.close();
            } catch (IOException e) {
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        return sDirectory;
    }

    /**
     * Looks up the MIME type from the path's extension with MimeTypeMap, falling back to
     * application/octet-stream when the extension has no known type.
     */
    public static String getMimeType(String strFilePath, Context appContext) {
        String strMimeType = "application/octet-stream";
        String strExtension = MimeTypeMap.getFileExtensionFromUrl(strFilePath);

        if (strExtension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String strType = mime.getMimeTypeFromExtension(strExtension);
            if (strType != null) {
                strMimeType = strType;
            }
        }
        return strMimeType;
    }

    /**
     * Returns the sourceDir of the first installed application with this package name that
     * AppUtils.isSystemApp accepts, or null when none matches.
     */
    public static String getPackageApkPath(Context context, String packageName) {
        String apkPath = null;
        PackageManager pkgMgr = context.getPackageManager();
        List<ApplicationInfo> pkgAppsList = pkgMgr.getInstalledApplications(0);
        for (ApplicationInfo info : pkgAppsList) {
            if (AppUtils.isSystemApp(info) && info.packageName.equals(packageName)) {
                apkPath = info.sourceDir;
                break;
            }
        }
        return apkPath;
    }

    /**
     * Sums the lengths of all files under path, recursing into subdirectories. With checkFolders
     * false, entries whose names start with a dot are skipped together with everything under them;
     * the root itself is always counted. A missing path or an unlistable directory gives 0; e.g. a
     * folder with a.txt of 10 bytes and .cache/b of 5 bytes gives 15 with true and 10 with false.
     */
    public static long getSize(File path, boolean checkFolders) {
        if (path.exists()) {
            if (!path.isFile()) {
                long totalSize = 0;
                File listFile[] = path.listFiles();
                if (listFile != null) {
                    for (File file : listFile) {
                        if (checkFolders || !file.getName().startsWith(".")) {
                            totalSize += getSize(file, checkFolders);
                        }
                    }
                } else {
                    return 0;
                }
                return totalSize;
            } else {
                return path.length();
            }
        } else {
            return 0;
        }
    }

    public static long getSize(String path, boolean checkFolders) {
        return getSize(new File(path), checkFolders);
    }

    /**
     * A null context gives null, while an absent key gives the empty string.
     */
    public static String getStringFromPrefs(Context context, String key) {
        String value = null;
        if (context != null) {
            value = (PreferenceManager.getDefaultSharedPreferences(context)).getString(key, "");
        }
        return value;
    }

    /**
     * Creates missing folders in the given path. Will not replace if the folder already exists
     */
    public static boolean makeDirectory(String inFolderName) {
        return makeDirectory(inFolderName, false);
    }

    /**
     * Creates missing folders in the given path. The flag is currently not used.
     */
    public static boolean makeDirectory(String inFolderName, boolean overWriteIfExists) {
        File inFolder = new File(inFolderName);

        // Recursion climbs the path by cutting at the last separator until an existing directory
        // is found, then each level is made on the way back down; e.g. /a/b/c with only /a present
        // makes /a/b and then /a/b/c. A separator at index 0 stops the climb.
        if (!inFolder.isDirectory() || !inFolder.exists()) {
            Log.d(LOG_TAG, inFolderName + " not found");
            int position = inFolderName.lastIndexOf(File.separator);
            if (position > 0) {
                String name = inFolderName.substring(0, position);
                makeDirectory(name);
            }
            // Each newly made level gets owner-only read, write and execute; the method returns
            // true whether or not mkdir succeeded.
            inFolder.mkdir();
            inFolder.setWritable(true, true);
            inFolder.setReadable(true, true);
            inFolder.setExecutable(true, true);
        }
        return true;
    }

    /**
     * The source directory itself survives; only its contents are deleted after a successful copy.
     * A failed file copy inside leaves the source contents in place.
     */
    public static boolean moveDirectory(String srcDir, String destDir) {
        boolean isCopied = copyDirectory(srcDir, destDir, true, true);
        if (isCopied) {
            delete(srcDir, true);
        }
        return isCopied;
    }

    /**
     * Same parent means a plain rename. Otherwise the file is copied and the source deleted once
     * the copy is whole, and any existing destination is removed first. All failures are logged,
     * not thrown.
     */
    public static void moveFile(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);

        try {
            String srcParentFolder = srcFile.getParent();
            String dstParentFolder = dstFile.getParent();
            // A path without a parent makes getParent return null; the resulting
            // NullPointerException is caught and logged below and nothing is moved.
            if (srcParentFolder.equals(dstParentFolder)) {
                // renameFile replaces an existing destination, so a same-folder move overwrites
                // too.
                renameFile(src, dst);
            } else {
                if (!srcFile.exists()) {
                    return;
                }
                // Missing destination folders are created before the copy; mkdirs reports no error
                // here, and copyFile would also create them.
                dstFile.getParentFile().mkdirs();
                if (dstFile.exists()) {
                    dstFile.delete();
                }

                copyFile(srcFile, dstFile);
                if (!isWholeCopy(srcFile, dstFile)) {
                	Log.e(LOG_TAG, "Incomplete copy, keeping : " + srcFile.getAbsolutePath());
                } else if (!srcFile.delete()) {
                	Log.e(LOG_TAG, "Unable to delete : " + srcFile.getAbsolutePath());
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "MoveFile", ex);
        }
    }

    /**
     * Writes synchronously with commit and returns its result; a null context or key writes
     * nothing and returns false.
     */
    public static boolean putBoolInPrefs(Context context1, String key, boolean value) {
        boolean isSuccess = false;
        if (context1 != null && key != null) {
            SharedPreferences.Editor edit = (PreferenceManager.getDefaultSharedPreferences(context1)).edit();
            edit.putBoolean(key, value);
            isSuccess = edit.commit();
        }
        return isSuccess;
    }

    /**
     * Same contract as putBoolInPrefs: commit result, or false for a null context or key.
     */
    public static boolean putIntInPrefs(Context context, String key, int value) {
        boolean isSuccess = false;
        if (context != null && key != null) {
            SharedPreferences.Editor edit = (PreferenceManager.getDefaultSharedPreferences(context)).edit();
            edit.putInt(key, value);
            isSuccess = edit.commit();
        }
        return isSuccess;
    }

    /**
     * Same contract as putBoolInPrefs for a long value.
     */
    public static boolean putLongInPrefs(Context context, String key, long value) {
        boolean isSuccess = false;
        if (context != null && key != null) {
            SharedPreferences.Editor edit = (PreferenceManager.getDefaultSharedPreferences(context)).edit();
            edit.putLong(key, value);
            isSuccess = edit.commit();
        }
        return isSuccess;
    }

    /**
     * Same contract as putBoolInPrefs; the value itself may be null.
     */
    public static boolean putStringInPrefs(Context context, String key, String value) {
        boolean isSuccess = false;
        if (context != null && key != null) {
            SharedPreferences.Editor edit = (PreferenceManager.getDefaultSharedPreferences(context)).edit();
            edit.putString(key, value);
            isSuccess = edit.commit();
        }
        return isSuccess;
    }

    /**
     * Reads a whole asset into a buffer sized from available() and decodes it with the platform
     * default charset. A null name gives null, and any exception, including one from a null
     * context or a missing asset, is logged and also gives null.
     */
    public static String readAsset(Context context, String fileName) {
        String data = null;
        if (fileName != null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(fileName);
                byte[] buffer = new byte[in.available()];
                // Reads repeat until end of stream is reported.
                while (in.read(buffer) != -1) {
                    ;
                }
                data = new String(buffer);
                in.close();
            } catch (FileNotFoundException fnfe) {
                Log.e(LOG_TAG, "[readFile] : File Not Found" + fnfe.getMessage(), fnfe);
            } catch (Exception e) {
                Log.e(LOG_TAG, "[readFile] : Exception" + e.getMessage(), e);
            }
        }
        return data;
    }

    /**
     * Returns the file's bytes in an array sized from available(); null when the name is null, the
     * file is missing, available() reports zero, or reading fails. Errors go to standard output
     * rather than the log.
     */
    public static byte[] readBytes(String inFileName) {
        byte buffer[] = null;
        if (inFileName != null) {
            File f = new File(inFileName);

            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    if (fis.available() > 0) {
                        buffer = new byte[fis.available()];
                        while (fis.read(buffer) > 0) {
                            ;
                        }
                    }
                } catch (FileNotFoundException fnfe) {
                    System.out.println("File Not Found " + fnfe.getMessage());
                } catch (Exception e) {
                    System.out.println("Exception:" + e.getMessage() + e);
                } finally {
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }
        return buffer;
    }

    /**
     * Reads a whole file and decodes it with the platform default charset. An empty file gives the
     * empty string, while a null or missing file or a read error gives null, so callers can tell
     * the two apart.
     */
    public static String readFile(File inFile) {
        String data = null;
        if (inFile != null && inFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(inFile);
                int available = fis.available();
                if (available <= 0) {
                    data = "";
                } else {
                    byte[] buffer = new byte[available];
                    while (fis.read(buffer) != -1) {
                        ;
                    }
                    data = new String(buffer);
                }
            } catch (FileNotFoundException fnfe) {
                Log.e(LOG_TAG, "File Not Found " + fnfe.getMessage());
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception:" + e.getMessage(), e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ioex) {
                }
            }
        }
        return data;
    }

    /**
     * A null name returns null without touching the file system.
     */
    public static String readFile(String inFileName) {
        String data = null;
        if (inFileName != null) {
            data = readFile(new File(inFileName));
        }
        return data;
    }

    /**
     * Same contract as readBytes, null for a missing, empty or unreadable file, plus an info log
     * with the current thread's name and id.
     */
    public static byte[] readFromFile(String inFileName) {
        byte buffer[] = null;
        if (inFileName != null) {
            Log.i(LOG_TAG, String.format("readFromFile - %s - %s[%d]", inFileName, Thread.currentThread().getName(),
                    Thread.currentThread().getId()));
            File f = new File(inFileName);
            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    if (fis.available() > 0) {
                        buffer = new byte[fis.available()];
                        int cnt = 0;
                        do {
                            cnt = fis.read(buffer);
                        } while (cnt > 0);
                    }
                } catch (FileNotFoundException fnfe) {
                    System.out.println("File Not Found " + fnfe.getMessage());
                } catch (Exception e) {
                    System.out.println("Exception:" + e.getMessage() + e);
                } finally {
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }
        return buffer;
    }

    /**
     * Replaces any existing file at newName.
     */
    public static void renameFile(String oldName, String newName) {
        renameFile(oldName, newName, true);
    }

    /**
     * Renames oldName to newName with File.renameTo. An existing target is deleted first when
     * deleteIfExists is true; otherwise the call logs and stops. A missing source does nothing,
     * and failures are logged, never thrown or returned.
     */
    public static void renameFile(String oldName, String newName, boolean deleteIfExists) {
        boolean isSuccess = false;
        File olf = new File(oldName);
        File nf = new File(newName);

        if (olf.exists()) {
            if (nf.exists()) {
                if (!deleteIfExists) {
                    Log.e(LOG_TAG, "New file exists; Cannot rename " + oldName + " to " + newName);
                    return;
                }
                nf.delete();
            }
            isSuccess = olf.renameTo(nf);

            if (!isSuccess) {
                Log.e(LOG_TAG, "Failed to rename " + oldName + " to " + newName);
            }
        }
    }

    /**
     * For restore service; Files/folder exists in destination not seen in the source will be deleted
     *
     * @param indir
     * @param outdir
     */
    public static void restoreDirectory(String indir, String outdir) {
        restoreDirectory(indir, outdir, true);
    }

    /**
     * Mirrors indir into outdir: every source file is copied over, subdirectories are restored
     * recursively, then any destination entry whose name was not seen in the source is deleted.
     * Hidden entries skipped because copyHiddenFiles is false stay on the deletion list, so a
     * hidden entry already in outdir is deleted.
     */
    public static void restoreDirectory(String indir, String outdir, boolean copyHiddenFiles) {
        File af = new File(indir);
        if (af.isDirectory() && af.exists()) {
            File destDir = new File(outdir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }

            // Names now in outdir; each name matched by a source entry is taken off this list, and
            // whatever remains is deleted afterwards.
            List<String> outFileList = new ArrayList<String>(Arrays.asList(destDir.list()));
            File listFile[] = af.listFiles();
            if (listFile != null) {
                for (File srcFile : listFile) {
                    String file = srcFile.getName();
                    // Skip copying hidden file if copyHiddenFiles is false
                    if (!copyHiddenFiles && file.startsWith(".")) {
                        continue;
                    }
                    String destFile = outdir + File.separator + file;
                    if (!srcFile.isDirectory()) {
                        try {
                            // copyFile overwrites, and a failure is only logged, so the name still
                            // counts as seen and its destination entry is not deleted.
                            FileUtils.copyFile(srcFile, new File(destFile));
                        } catch (IOException e) {
                            Log.e(LOG_TAG, srcFile + " -> " + destFile + " copy failed!!");
                        }
                    } else {
                        // The recursive call uses the two-argument form, so copyHiddenFiles
                        // applies only at the top level and hidden entries deeper down are copied.
                        FileUtils.restoreDirectory(srcFile.getAbsolutePath(), destFile);
                    }
                    // Removal is by name only; e.g. a source file x.txt keeps a destination
                    // directory named x.txt, since copyFile skipped it quietly.
                    outFileList.remove(file);
                }
                File tempFile = null;
                for (String name : outFileList) {
                    tempFile = new File(outdir + File.separator + name);
                    Log.d(LOG_TAG, "Restore to delete file/dir - " + name);
                    // Leftover files are deleted directly and leftover directories with their
                    // whole contents.
                    if (!tempFile.isDirectory()) {
                        tempFile.delete();
                    } else {
                        FileUtils.deleteDirectory(tempFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    public static void shareFile(Context context, String filePath) {
        Log.d(LOG_TAG, "sendFile - " + filePath);
        File sendFile = new File(filePath);
        Uri uri = Uri.fromFile(sendFile);
        String type = getMimeType(filePath, context);

        // The checks run in order, so each one sees the type as left by the one before.
        if (sendFile.getName().endsWith(".txt") && type.equals("text/plain")) {
            type = "application/txt";
        }

        if (type.startsWith("image/")) {
            type = "image/*";
        }

        if (type.contains("application/vnd.samsung.scc")) {
            type = "application/scc";
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(type);
        intent.putExtra("from-myfiles", true);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setComponent(new ComponentName(FILESHARE_PKGNAME, FILESHARE_CLASSNAME));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception :" + e);
        }
    }

    public static void shareFile(Context context, String[] filePaths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : filePaths) {
            uris.add(Uri.fromFile(new File(path)));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/*");
        intent.putExtra("from-myfiles", true);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        intent.setComponent(new ComponentName(FILESHARE_PKGNAME, FILESHARE_CLASSNAME));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception :" + e);
        }
    }

    /**
     * Writes the string's bytes in the platform default charset, replacing any existing content. A
     * null file does nothing; a null data string throws inside the try and, like every other error
     * here, is logged and swallowed.
     */
    public static void writeFile(File inFile, String data) {
        if (inFile != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(inFile);
                fos.write(data.getBytes());
            } catch (FileNotFoundException fnfe) {
                Log.e(LOG_TAG, "[writeFile] : FileNotFoundException" + fnfe.getMessage(), fnfe);
            } catch (SecurityException se) {
                Log.e(LOG_TAG, "[writeFile] : SecurityException" + se.getMessage(), se);
            } catch (Exception e) {
                Log.e(LOG_TAG, "[writeFile] : Exception" + e.getMessage(), e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ioex) {

                }
            }
        }
    }

    public static void writeFile(String inFileName, String data) {
        if (inFileName != null) {
            writeFile(new File(inFileName), data);
        }
    }

    /**
     * Copies the stream into a new file in 1 KB chunks, deleting any old file first. Only the
     * output is closed; the input stream is left open for the caller. Parent folders are not
     * created, so a missing parent ends as a logged FileNotFoundException.
     */
    public static void writeToFile(String outFileName, InputStream is) {
        if (outFileName != null) {
            FileOutputStream fos = null;
            try {
                File f = new File(outFileName);
                if (f.exists()) {
                    f.delete();
                }
                fos = new FileOutputStream(f);
                byte buf[] = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } catch (FileNotFoundException fnfe) {
                Log.e(LOG_TAG, "[writeFile] : FileNotFoundException" + fnfe.getMessage(), fnfe);
            } catch (SecurityException se) {
                Log.e(LOG_TAG, "[writeFile] : SecurityException" + se.getMessage(), se);
            } catch (Exception e) {
                Log.e(LOG_TAG, "[writeFile] : Exception" + e.getMessage(), e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e2) {

                }
            }
        }
    }

    /**
     * Writes the byte array to the file, creating missing parent folders, and returns true once
     * the write call finished; null data writes an empty file. A null name or any exception gives
     * false, with errors printed to standard output.
     */
    public static boolean writeToFile(String outFileName, byte data[]) {
        if (outFileName != null) {
            if (data == null) {
                data = new byte[0];
            }

            Log.i(LOG_TAG,
                    String.format("writeToFile - %s - %d - %s[%d]", outFileName, data.length,
                            Thread.currentThread().getName(), Thread.currentThread().getId()));
            final File f = new File(outFileName);
            FileOutputStream fos = null;
            try {
                final File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                fos = new FileOutputStream(f);
                fos.write(data);
                // The finally block still runs after this return and closes the stream; a failing
                // close does not change the true result.
                return true;
            } catch (FileNotFoundException fnfe) {
                System.out.println("[writeToFile] : FileNotFoundException" + fnfe.getMessage() + fnfe);
            } catch (SecurityException se) {
                System.out.println("[writeToFile] : SecurityException" + se.getMessage() + se);
            } catch (Exception e) {
                System.out.println("[writeToFile] : Exception" + e.getMessage() + e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ioex) {

                }
            }
        }
        return false;
    }

}
