/*
 * Gson-mapped file-system check. When folderPath is set, the folder must exist and, if fileCount
 * is positive, hold at least that many entries. Otherwise filePath must name an existing path. A
 * failed check stores its reason in message.
 */
package com.samsung.sta.mi.experience.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.utils.Log;

import java.io.File;

public class FileValidation {
    private static final String LOG_TAG = "FileValidation";

    @SerializedName("folderPath")
    @Expose
    public String folderPath;

    @SerializedName("fileCount")
    @Expose
    public int fileCount;

    @SerializedName("filePath")
    @Expose
    public String filePath;

    /**
     * Reason for the last failed validate; a later success does not clear it.
     */
    public String message;

    public FileValidation() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (folderPath == null) {
            if (filePath == null) {
                sb.append("null");
            } else {
                sb.append("File: " + filePath);
            }
        } else {
            sb.append("Folder: " + folderPath);
            sb.append("\n" + "files: " + fileCount);
        }
        return sb.toString();
    }

    public boolean validate() {
        boolean status = false;
        // If both paths are null, status stays false and message is left unchanged.
        if (folderPath == null) {
            if (filePath != null) {
                status = new File(filePath).exists();
                if (!status) {
                    message = String.format("%s does not exists", filePath);
                    Log.d(LOG_TAG, message);
                }
            }
        } else {
            File f = new File(folderPath);
            status = f.exists();
            // With fileCount 0 or less, only the folder's existence is checked.
            if (status && (fileCount > 0)) {
                // listFiles counts every entry, subdirectories included, and returns null when the
                // path is not a directory or cannot be read. For example, fileCount 3 with two
                // entries fails with "required(3) - found(2)".
                File[] files = f.listFiles();
                if (files != null) {
                    status = (files.length >= fileCount);
                    if (!status) {
                        message = String.format(
                                "%s - number of files required(%d) - found(%d)",
                                folderPath, fileCount, files.length);
                        Log.d(LOG_TAG, "Validation failed - " + message);
                    }
                } else {
                    status = false;
                    message = String.format("No files found inside folder - %s - required(%d)",
                            folderPath,
                            fileCount);
                    Log.d(LOG_TAG, "Validation failed - " + message);
                }
            } else if (!status) {
                message = "folder missing - " + folderPath;
                Log.d(LOG_TAG, "Validation failed - " + message);
            }
        }

        return status;
    }
}
