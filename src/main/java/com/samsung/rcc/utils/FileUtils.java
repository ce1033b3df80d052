/*
 * Static helpers for the local file system: granting read/write/execute permissions, MD5 hex
 * digests of files and strings, creating, copying, deleting and listing directory trees, and
 * reading or writing whole files. Permission work goes through three private setters that turn the
 * public flag bits into java.io.File permission calls, and setFlags, makeDirectory and copyFile
 * all rely on them. restoreDirectory combines copyFile and delete to make a destination tree
 * mirror a source tree. Failures are mostly logged and turned into false, null or an empty string
 * rather than thrown; calcMd5Hash(String) on null input and getBytesFromInputStream are the cases
 * that throw.
 */
package com.samsung.rcc.utils;

import com.samsung.rcc.logging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * Bits combined into one flags int, laid out like a Unix octal digit (read 4, write 2, execute
     * 1). With flags above zero, a set bit grants that permission to everyone and a clear bit
     * grants it to the owner only; for example 0x06 gives everyone read and write but only the
     * owner execute.
     */
    public static int FLAG_READ_ALL = 0x04;
    public static int FLAG_WRITE_ALL = 0x02;
    public static int FLAG_EXECUTE_ALL = 0x01;

    /**
     * True only when every bit of flag is also set in flags, so a flag of 0 always matches.
     */
    private static boolean hasFlag(int flags, int flag) {
        return ((flags & flag) == flag);
    }

    /**
     * Uses the same bits for files and directories and passes recursive as true, so dot-prefixed
     * entries are included.
     */
    public static void setFlags(File file, int flags) {
        setFlags(file, flags, true);
    }

    /**
     * Walks the tree depth-first, setting a directory's own bits from dflags before visiting its
     * children, while regular files get fflags. Anything that exists but is not a regular file is
     * treated as a directory; listFiles returns null for non-directories, so no descent happens
     * for them. A missing path does nothing.
     */
    public static void setFlags(File file, int fflags, int dflags, boolean recursive) {

        if (file.exists()) {
            if (!file.isFile()) {
                setReadable(file, dflags);
                setWritable(file, dflags);
                setExecutable(file, dflags);
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        String name = f.getName();
                        // The recursive flag only decides whether entries whose names start with
                        // "." are visited; subdirectories are descended into either way.
                        if (recursive || !name.startsWith(".")) {
                            setFlags(f, fflags, dflags, recursive);
                        }
                    }
                }
            } else {
                setReadable(file, fflags);
                setWritable(file, fflags);
                setExecutable(file, fflags);
            }
        }
    }

    public static void setFlags(File file, int flags, boolean recursive) {
        setFlags(file, flags, flags, recursive);
    }

    /**
     * Flags of zero or below leave the file untouched. Otherwise read access is always granted,
     * never removed, and ownerOnly is true unless FLAG_READ_ALL is set. The boolean result of
     * File.setReadable is not checked, and a RuntimeException such as SecurityException is only
     * logged.
     */
    private static void setReadable(File file, int flags) {

        if (flags > 0) {
            try {

                boolean ownerOnly = !hasFlag(flags, FLAG_READ_ALL);

                file.setReadable(true, ownerOnly);

            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "RuntimeException - " + e.getMessage());
            }
        }
    }

    /**
     * Same scheme as setReadable, keyed on FLAG_WRITE_ALL.
     */
    private static void setWritable(File file, int flags) {

        if (flags > 0) {
            try {

                boolean ownerOnly = !hasFlag(flags, FLAG_WRITE_ALL);

                file.setWritable(true, ownerOnly);

            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "RuntimeException - " + e.getMessage());
            }
        }
    }

    /**
     * Same scheme as setReadable, keyed on FLAG_EXECUTE_ALL.
     */
    private static void setExecutable(File file, int flags) {

        if (flags > 0) {
            try {

                boolean ownerOnly = !hasFlag(flags, FLAG_EXECUTE_ALL);

                file.setExecutable(true, ownerOnly);

            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "RuntimeException - " + e.getMessage());
            }
        }
    }

    /**
     * Returns the text from the last dot onward, dot included: "a.tar.gz" gives ".gz". A name
     * starting with its only dot (".bashrc") or with no dot gives "". The whole string is
     * searched, so "dir.x/file" gives ".x/file". A null filename throws NullPointerException.
     */
    public static String getFileExtension(String filename) {
        String ext = "";

        int index = filename.lastIndexOf('.');

        if (index > 0) {
            ext = filename.substring(index);
        }

        return ext;
    }

    /**
     * Streams the file through the digest in 8192-byte chunks, so memory use does not grow with
     * file size. Any failure, including a missing file, is logged and yields the empty string
     * rather than a partial hash.
     */
    public static String calcMd5Hash(File fileobj) {

        String hashVal = new String();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileobj);
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int bytesRead = 0;
            while ((bytesRead = fis.read(bytes)) > 0) {
                md5Hash.update(bytes, 0, bytesRead);
            }
            byte[] hashBytes = md5Hash.digest();
            // BigInteger(1, ...) reads the digest as a positive number, and %032x restores leading
            // zero bytes that BigInteger drops; a digest starting 0x00 0x1f becomes "001f..." and
            // always has 32 lowercase hex digits.
            hashVal = String.format("%032x", new BigInteger(1, hashBytes));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception : " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hashVal;
    }

    /**
     * Hashes the UTF-8 bytes of content, so the result does not depend on the platform charset.
     * Null input throws; other failures return "".
     */
    public static String calcMd5Hash(String content) {
        if (content == null) {
            throw new RuntimeException("Cannot calculate md5 hash for null string");
        }

        String hashVal = new String();
        try {
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            byte[] hashBytes = md5Hash.digest(content.getBytes("UTF-8"));
            hashVal = String.format("%032x", new BigInteger(1, hashBytes));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception : " + e);
        }

        return hashVal;
    }

    /**
     * Starts from the absolute path so that, if canonical resolution throws, the caller still gets
     * a usable unresolved path.
     */
    public static String getCanonicalPath(File file) {
        String cPath = file.getAbsolutePath();
        try {
            cPath = file.getCanonicalPath();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to get Cannonical Path for " + cPath);
        }
        return cPath;
    }

    /**
     * Creates all missing ancestors; File.mkdirs returns false when the directory already exists,
     * not only on failure.
     */
    public static boolean makeDirectory(String path) {
        return new File(path).mkdirs();
    }

    /**
     * Creates missing ancestors first by recursing upward, so every newly created level of a chain
     * such as a/b/c gets the same permission bits. dir must have a parent component. The result is
     * that of the final mkdir, which is false if dir already existed; in that case the permission
     * bits are still applied.
     */
    public static boolean makeDirectory(File dir, int permission) {
        boolean ret = true;
        File parent = dir.getParentFile();
        if (!parent.exists()) {
            ret = makeDirectory(parent, permission);
        }
        // ret is true here only if every missing ancestor was created; otherwise nothing below is
        // created or changed.
        if (ret) {
            ret = dir.mkdir();
            setReadable(dir, permission);
            setWritable(dir, permission);
            setExecutable(dir, permission);
        }
        return ret;
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. Failures of children
     * are logged by the recursive calls but do not change the result, which reflects only the
     * root. A path that does not exist returns false.
     */
    public static boolean delete(File directory, boolean keepRootDir) {
        Log.i(LOG_TAG, "File to delete - " + directory.getAbsolutePath());
        boolean ret = false;
        if (directory.exists()) {
            if (!directory.isFile()) {
                File[] allContents = directory.listFiles();
                if (allContents != null) {
                    for (File file : allContents) {
                        delete(file, false);
                    }
                }
                // With keepRootDir the root is emptied but kept, and the result is true without
                // any delete call on it.
                ret = keepRootDir || directory.delete();
            } else {
                ret = directory.delete();
            }
            if (!ret) {
                Log.e(LOG_TAG, "Failed to delete - " + directory.getAbsolutePath());
            }
        } else {
            Log.d(LOG_TAG, "File does not exists - " + directory.getAbsolutePath());
        }
        return ret;
    }

    public static boolean delete(String dir, boolean keepRootDir) {
        return delete(new File(dir), keepRootDir);
    }

    public static boolean copyFile(File srcFile, File dstFile) {
        return copyFile(srcFile, dstFile, true);
    }

    /**
     * Passing true gives flags 0, so the permission setters do nothing and the new file and any
     * created parent directories keep their default permissions. Passing false gives 0x07,
     * granting read, write and execute to everyone on both.
     */
    public static boolean copyFile(File srcFile, File dstFile, boolean newFilePermissions) {
        if (!newFilePermissions) {
            return copyFile(srcFile, dstFile,
                    FLAG_READ_ALL | FLAG_WRITE_ALL | FLAG_EXECUTE_ALL,
                    FLAG_READ_ALL | FLAG_WRITE_ALL | FLAG_EXECUTE_ALL);
        } else {
            return copyFile(srcFile, dstFile, 0, 0);
        }
    }

    /**
     * Creates the destination's missing parent chain with dFlags, copies in 16 KiB chunks,
     * overwriting any existing destination, then applies fFlags to the destination file. Returns
     * true only after every byte has been written.
     */
    public static boolean copyFile(File srcFile, File dstFile, int fFlags, int dFlags) {

        boolean ret = false;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {

            File parent = dstFile.getParentFile();
            // If the parent cannot be created, the method returns before opening any stream, so
            // the fFlags step below is also skipped.
            if (!parent.exists()) {
                ret = makeDirectory(parent, dFlags);
                if (!ret) {
                    Log.e(LOG_TAG, "Failed to create parent directory - " + parent.getAbsolutePath());
                    return ret;
                }
            }

            Log.d(LOG_TAG, "Copy File - " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());

            in = new BufferedInputStream(new FileInputStream(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            final byte[] buffer = new byte[16 * 1024];
            int count = 0;
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {

                out.write(buffer, 0, count);
            }

            ret = true;
        } catch (FileNotFoundException fne) {
            Log.d(LOG_TAG, " FileNotFoundException" + fne.getMessage(), fne);
        } catch (Exception e) {
            Log.e(LOG_TAG, " Exception" + e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // These run after the streams are closed and whether or not the copy succeeded; for a
        // destination that was never created, File's permission calls just return false.
        setReadable(dstFile, fFlags);
        setWritable(dstFile, fFlags);
        setExecutable(dstFile, fFlags);

        return ret;
    }

    /**
     * True only for an existing directory, so a regular file at folderPath gives false.
     */
    public static boolean folderExists(String folderPath) {
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * True only for an existing regular file, so a directory at filePath gives false.
     */
    public static boolean fileExists(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty array when the path is missing, is not a directory, is
     * empty or has no subdirectories. Entries come in listFiles order, which is not sorted.
     * fullPath chooses absolute paths over bare names.
     */
    public static String[] listFolders(String path, boolean fullPath) {
        String[] ret = null;
        File directory = new File(path);
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    List<String> list = new ArrayList<String>();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (!fullPath) {
                                list.add(file.getName());
                            } else {
                                list.add(file.getAbsolutePath());
                            }

                        }
                    }
                    if (list.size() > 0) {
                        ret = list.toArray(new String[list.size()]);
                    }
                }
            } else {
                Log.e(LOG_TAG, "Not a folder - " + directory.getAbsolutePath());
            }
        } else {
            Log.d(LOG_TAG, "Folder does not exists - " + directory.getAbsolutePath());
        }
        return ret;
    }

    /**
     * Mirror of listFolders that keeps regular files instead of directories, with the same null
     * results and ordering.
     */
    public static String[] listFiles(String path, boolean fullPath) {
        String[] ret = null;
        File directory = new File(path);
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    List<String> list = new ArrayList<String>();
                    for (File file : files) {
                        if (file.isFile()) {
                            if (!fullPath) {
                                list.add(file.getName());
                            } else {
                                list.add(file.getAbsolutePath());
                            }

                        }
                    }
                    if (list.size() > 0) {
                        ret = list.toArray(new String[list.size()]);
                    }
                }
            } else {
                Log.e(LOG_TAG, "Not a folder - " + directory.getAbsolutePath());
            }
        } else {
            Log.d(LOG_TAG, "Folder does not exists - " + directory.getAbsolutePath());
        }
        return ret;
    }

    /**
     * A null path gives false; null content writes an empty file. Any existing file is truncated.
     * Missing parent directories are created first; if that fails the error shows up when the
     * stream is opened and the method returns false. Text is encoded with the platform default
     * charset, unlike calcMd5Hash(String), which uses UTF-8.
     */
    public static boolean writeToFile(String fullPathStr, String content) {
        boolean ret = true;
        FileOutputStream fos = null;
        if (fullPathStr != null) {
            if (content == null) {
                content = "";
            }
            Log.i(LOG_TAG, String.format("writeToFile - %s - %d - %s[%d]",
                    fullPathStr, content.length(),
                    Thread.currentThread().getName(),
                    Thread.currentThread().getId()));

            File file = new File(fullPathStr);
            try {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs(); // ensure folder is present
                }
                fos = new FileOutputStream(file);
                fos.write(content.getBytes());
            } catch (FileNotFoundException fe) {
                Log.e(LOG_TAG, "[writeToFile] : FileNotFoundException" + fe.getMessage(), fe);
                return false;
            } catch (SecurityException se) {
                Log.e(LOG_TAG, "[writeToFile] : SecurityException" + se.getMessage(), se);
                return false;
            } catch (Exception se) {
                Log.e(LOG_TAG, "[writeToFile] : Exception" + se.getMessage(), se);
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Byte variant of writeToFile. A bare file name has no parent and is written relative to the
     * working directory. Errors are printed to standard output instead of the log.
     */
    public static boolean writeToFile(String fullPathStr, byte[] content) {
        boolean ret = true;
        FileOutputStream fos = null;
        if (fullPathStr != null) {
            if (content == null) {
                content = new byte[0];
            }
            Log.i(LOG_TAG, String.format("writeToFile - %s - %d - %s[%d]",
                    fullPathStr, content.length,
                    Thread.currentThread().getName(),
                    Thread.currentThread().getId()));

            File file = new File(fullPathStr);
            try {
                File parentDir = file.getParentFile();
                if ((parentDir != null) && (!parentDir.exists())) {
                    parentDir.mkdirs(); // ensure folder is present
                }
                fos = new FileOutputStream(file);
                fos.write(content);
            } catch (FileNotFoundException fe) {
                System.out.println("[writeToFile] : FileNotFoundException" + fe.getMessage() + fe);
                return false;
            } catch (SecurityException se) {
                System.out.println("[writeToFile] : SecurityException" + se.getMessage() + se);
                return false;
            } catch (Exception se) {
                System.out.println("[writeToFile] : Exception" + se.getMessage() + se);
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Reads is to its end in 65535-byte chunks and returns all bytes. The caller still owns is and
     * must close it; an IOException from reading is passed on.
     */
    public static byte[] getBytesFromInputStream(InputStream is)
            throws IOException {
        try (ByteArrayOutputStream os = new ByteArrayOutputStream();) {
            byte[] buffer = new byte[0xFFFF];

            for (int len; (len = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, len);
            }

            os.flush();

            return os.toByteArray();
        }
    }

    /**
     * Returns the file's text decoded with the platform default charset. It returns null for a
     * null path, a missing file or any exception, and "" when available() reports nothing to read.
     * The buffer is sized once from available().
     */
    public static String readFromFile(String fullPathStr) {
        String ret = null;
        FileInputStream fin = null;
        if (fullPathStr != null) {
            Log.i(LOG_TAG, String.format("readFromFile - %s - %s[%d]",
                    fullPathStr, Thread.currentThread().getName(),
                    Thread.currentThread().getId()));
            File file = new File(fullPathStr);
            if (file.exists()) {
                try {

                    fin = new FileInputStream(file);
                    // An empty file returns "" rather than null; the finally block still closes
                    // the stream.
                    if (fin.available() <= 0) {
                        return "";
                    }
                    byte[] buffer = new byte[fin.available()];
                    for (int bytesRead = 0; (bytesRead = fin.read(buffer)) > 0; ) {
                    }
                    ret = new String(buffer);
                } catch (FileNotFoundException fe) {
                    Log.d(LOG_TAG, "File Not Found " + fe.getMessage());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception:" + e.getMessage(), e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Byte counterpart of readFromFile, but an empty file gives null rather than an empty array,
     * and errors go to standard output.
     */
    public static byte[] readBytes(String fullPathStr) {
        byte[] ret = null;
        FileInputStream fin = null;
        if (fullPathStr != null) {
            Log.i(LOG_TAG, String.format("readFromFile - %s - %s[%d]",
                    fullPathStr, Thread.currentThread().getName(),
                    Thread.currentThread().getId()));
            File file = new File(fullPathStr);
            if (file.exists()) {
                try {

                    fin = new FileInputStream(file);
                    if (fin.available() > 0) {
                        byte[] buffer = new byte[fin.available()];

                        for (int bytesRead = 0; (bytesRead = fin.read(buffer)) > 0; ) {
                        }
                        ret = buffer;
                    }
                } catch (FileNotFoundException fe) {
                    System.out.println("File Not Found " + fe.getMessage());
                } catch (Exception e) {
                    System.out.println("Exception:" + e.getMessage() + e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Makes dstPath mirror srcPath. Files are copied with copyFile, so fFlags goes to each file
     * and dFlags to any parent directories copyFile creates. Subdirectories are restored
     * recursively, and destination entries with no match in the source are then deleted. A source
     * that is missing or is not a directory does nothing.
     */
    public static void restoreDirectory(String srcPath, String dstPath, final int fFlags, int dFlags, boolean recursive) {

        File srcFolder = new File(srcPath);
        if (srcFolder.isDirectory() && srcFolder.exists()) {
            File dstFolder = new File(dstPath);
            if (!dstFolder.exists()) {
                // Only the last level is created, without applying dFlags.
                dstFolder.mkdir();
            }
            List<String> dstFolderList = new ArrayList<String>(
                    Arrays.asList(dstFolder.list()));

            File[] srcFiles = srcFolder.listFiles();
            if (srcFiles != null) {
                for (File srcFile : srcFiles) {
                    String entryName = srcFile.getName();
                    // With recursive false, dot-prefixed source entries are not copied and stay in
                    // dstFolderList, so a destination entry of the same name is deleted below.
                    if (recursive || !entryName.startsWith(".")) {
                        String newPath = dstPath + File.separator + entryName;
                        if (!srcFile.isDirectory()) {

                            copyFile(srcFile, new File(newPath), fFlags, dFlags);
                        } else {
                            restoreDirectory(srcFile.getAbsolutePath(), newPath, fFlags, dFlags, recursive);
                        }
                        // Removing the name marks the destination entry as matched; names compare
                        // exactly, so case differences count as different entries.
                        dstFolderList.remove(entryName);
                    }
                }

                for (String deleteFile : dstFolderList) {
                    // delete restore folder files which are not in src folder
                    File df = new File(dstPath + File.separator + deleteFile);
                    Log.d(LOG_TAG, "Restore to delete file/dir - " + deleteFile);

                    delete(df.getAbsolutePath(), false);
                }
            }
        }
    }
}
