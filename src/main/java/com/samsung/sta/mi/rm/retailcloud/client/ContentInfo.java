/*
 * Builds display data for one downloaded retail content item: an icon, MIME type, file URI, size
 * text and modified time, all taken from the file at the item's destination path. The constructor
 * only stores the context and the record. init must be called afterwards to fill the remaining
 * package-private fields, which stay null or zero if the path is null or a step throws. Icons come
 * from a static extension table, from the first activity that can view the file, or, for APK
 * files, from the archive itself.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.retailagent.rcs.library.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContentInfo
{
    /**
     * Extension-to-drawable table shared by all instances; several extensions share one drawable,
     * for example docx and doc both map to the doc icon.
     */
    private static final Map<String, Integer> mIconMap = new HashMap<String, Integer>();
    private static final String LOG_TAG = ContentInfo.class.getSimpleName();
    RetailContentInfo rcInfo;
    /**
     * Set from the table or to the unsupported drawable; stays 0 when an activity icon was found
     * or the file is an APK, in which case iconImage holds the icon.
     */
    int    iconRes;
    Drawable iconImage;
    String   mimeType;
    Uri      uri;
    String   contentSize;
    String   contentDatetime;
    private final Context mContext;


    static
    {
        mIconMap.put("mp3", R.drawable.mp3);
        mIconMap.put("mp4", R.drawable.mp4);
        mIconMap.put("doc", R.drawable.doc);
        mIconMap.put("docx", R.drawable.doc);
        mIconMap.put("ppt", R.drawable.ppt);
        mIconMap.put("pptx", R.drawable.ppt);
        mIconMap.put("pdf", R.drawable.pdf);
        mIconMap.put("xls", R.drawable.xls);
        mIconMap.put("xlsx", R.drawable.xls);
        mIconMap.put("html", R.drawable.html);
        mIconMap.put("xml", R.drawable.html);
        mIconMap.put("jpg", R.drawable.img);
        mIconMap.put("bmp", R.drawable.img);
        mIconMap.put("png", R.drawable.img);
        mIconMap.put("jpeg", R.drawable.img);
        mIconMap.put("tiff", R.drawable.img);
        mIconMap.put("gif", R.drawable.img);
        mIconMap.put("txt", R.drawable.txt);
        mIconMap.put("json", R.drawable.unsupported);
        mIconMap.put("zip", R.drawable.zip);
        mIconMap.put("wav", R.drawable.wav);
        mIconMap.put("", R.drawable.unknown);
    }

    ContentInfo(Context context, RetailContentInfo contentInfo)
    {
        mContext = context;
        rcInfo = contentInfo;
    }

    /**
     * Reads the icon of an APK that is not installed: pointing sourceDir and publicSourceDir at
     * the archive lets loadIcon resolve resources from it. Returns null when the archive can't be
     * parsed or any step throws.
     */
    private Drawable getAppIcon(String archiveFilePath)
    {
        android.graphics.drawable.Drawable icon = null;
        try
        {
            final PackageManager pm = mContext.getPackageManager();
            final PackageInfo pkgInfo = pm.getPackageArchiveInfo(archiveFilePath, 0);

            if(pkgInfo != null)
            {
                pkgInfo.applicationInfo.sourceDir = archiveFilePath;
                pkgInfo.applicationInfo.publicSourceDir = archiveFilePath;
                icon = pkgInfo.applicationInfo.loadIcon(pm);
            }
        }
        catch(Exception e)
        {
            icon = null;
        }

        return icon;
    }

    /**
     * Asks the package manager for activities that can view the URI with the current mimeType and
     * uses only the first match's icon. Returns null when nothing matches or on any exception;
     * mimeType must be set first, as init does.
     */
    private Drawable getIcon(Uri uri)
    {
        android.graphics.drawable.Drawable icon = null;
        try
        {
            Intent iContentInfo = new Intent (Intent.ACTION_VIEW);
            iContentInfo.setData(uri);
            iContentInfo.setType(mimeType);
            PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> tempList = packageManager.queryIntentActivities(iContentInfo, 0);
            if(tempList != null)
            {
                for (ResolveInfo here : tempList)
                {
                    icon = here.loadIcon(packageManager);
                    break;
                }
            }
        }
        catch(Exception e)
        {
            icon = null;
        }

        return icon;
    }


    /**
     * No scaling is applied, so 2048 becomes "2048 bytes".
     */
    private String getSize(long length)
    {
        String size = length + " bytes";
        return size;
    }

    /**
     * Order matters: mimeType is assigned before getIcon, which reads it. Any exception is logged
     * and swallowed, leaving the fields after the failing step unset.
     */
    void init()
    {
        try
        {
            if (rcInfo.destinationPath != null)
            {
                File f = new File(rcInfo.destinationPath);

                mimeType = Utils.getMimeType(rcInfo.destinationPath);
                uri = Uri.fromFile(f);

                // APKs take their icon from the archive; other files use the table, then the
                // activity resolver, then the unsupported drawable.
                if(!mimeType.equals("application/vnd.android.package-archive"))
                {
                    String extension = Utils.getExtension(rcInfo.destinationPath);
                    if(!mIconMap.containsKey(extension))
                    {
                        iconImage = getIcon(uri);
                        if(iconImage == null)
                        {
                            iconRes = R.drawable.unsupported;
                        }
                    }
                    else
                    {
                        iconRes = mIconMap.get(extension);
                    }
                }
                else
                {
                    iconImage = getAppIcon(rcInfo.destinationPath);
                }
                contentSize = getSize(f.length());
                // Month/day/year with 24-hour time, formatted in the device's default time zone.
                contentDatetime = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(f
                        .lastModified());
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception: " + e);
        }
    }
}
