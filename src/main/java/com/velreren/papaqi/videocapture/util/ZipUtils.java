/*
 * Extracts every file entry of a zip archive beneath a target folder, creating the folder and any
 * parent directories as needed and refusing entries whose resolved path leaves it. The archive is
 * closed in finally even when an entry throws.
 */
package com.velreren.papaqi.videocapture.util;

import com.velreren.papaqi.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils
{
    public static void unzipTo(File zipFile, String folderPath) throws IOException
    {
        LogUtils.log("ZipUtils", "upZipPaste() zipFile:" + zipFile.getAbsolutePath()+",folderPath:"+folderPath);
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Enumeration entries;
        ZipFile zip = new ZipFile(zipFile);
        try {
        entries =zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            // Entries whose name ends in the separator are directory markers and are skipped;
            // their folders are created when a file inside them is written.
            if (!zipEntry.getName().endsWith(File.separator)) {

                InputStream in = zip.getInputStream(zipEntry);
                String outPath = paramPath(folderPath, zipEntry);
                // entry names are re-decoded as GB2312
                String decodedPath = new String(outPath.getBytes("8859_1"),"GB2312");

                File outFile =new File(decodedPath);
                // The containment check runs on the re-decoded path, which is the one actually
                // written, so a name such as ../x is rejected. The IOException stops the whole
                // extraction and keeps the files written so far.
                if (!outFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry resolves outside target folder: " + zipEntry.getName());
                }
                if (!outFile.exists()) {
                    File parentFile = outFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    outFile.createNewFile();
                }
                FileOutputStream out=null;
                out=new FileOutputStream(outFile);
                // Each entry gets a fresh 1 MiB buffer, and an existing file at the target is
                // overwritten.
                byte[] bs = new byte[1024 * 1024];
                while (true) {
                    int len = -1;
                    len = in.read(bs);
                    if (len <= 0) {
                        break;
                    }
                    out.write(bs, 0, len);
                }
                in.close();
                out.close();
            }
        }
        } finally {
            zip.close();
        }
    }

    private static String paramPath(String folderPath, ZipEntry zipEntry) {
        return folderPath + File.separator + zipEntry.getName();
    }
}
