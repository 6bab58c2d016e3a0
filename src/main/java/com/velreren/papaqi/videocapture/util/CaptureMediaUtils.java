/*
 * Prepares filter assets in the app's files directory and answers media and camera questions. Each
 * copy method first checks what is already on disk and copies a raw resource, unzipping it where
 * needed, only when it is missing or its digest differs. rawResourceMd5 and copyRawResource do the
 * reading and writing for them. getVideoParameters reads size, duration and rotation through
 * MediaMetadataRetriever, or through H264MediaRecoder below API 18 and on one excluded device
 * model. isVideoPlayable and getRotatedVideoSize build on it, and the last two methods turn the
 * display rotation into the degrees passed to Camera.setDisplayOrientation.
 */
package com.velreren.papaqi.videocapture.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.RawRes;
import android.view.Surface;

import com.velreren.papaqi.videocapture.R;
import com.velreren.papaqi.videocapture.ffmpeg.H264MediaRecoder;
import com.velreren.papaqi.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipException;

public class CaptureMediaUtils {
    /**
     * Synchronized on the class like the other copy methods, so none of them run at the same time.
     * The lookup table is rewritten when the digest of the file on disk differs from the digest of
     * the bundled raw resource.
     */
    public static synchronized void copyBeautyFilter(Context context) {
        String filterExt = context.getFilesDir().getPath() + File.separator + "cubelut_compressed.png";
        String filterMD5 = rawResourceMd5(context, R.raw.cubelut_compressed);
        if (!filterMD5.equals(CaptureFileUtils.fileMd5(new File(filterExt)))) {
            LogUtils.log("CameraSDKTools", "[copyBeautyFilter] MD5 not equal");
            copyRawResource(R.raw.cubelut_compressed, filterExt, context);
        }
    }

    /**
     * Playable means the duration, width and height slots are all nonzero and the retriever can
     * also decode a frame; any exception on the way counts as not playable.
     */
    public static boolean isVideoPlayable(String videoPath)
    {
        boolean playable = false;
        try
        {
            int[] params = getVideoParameters(videoPath);
            if ((params != null) && (params[2] != 0) && (params[0] != 0) && (params[1] != 0))
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                if (retriever.getFrameAtTime() != null)
                    playable = true;
            }
        }
        catch(Exception e)
        {
            // an unreadable video counts as not playable
        }
        return playable;
    }

    public static synchronized void copyFrameFilters(Context context) {
        String filtersPathForCut;
        String filterPathName;
        String filtersConfigIni;
        String ini_md5;
        File framefiltersFile;
        framefiltersFile = context.getFilesDir();
        filtersPathForCut = framefiltersFile.getPath() + File.separator;
        filterPathName = filtersPathForCut + "framefilters.zip";
        filtersConfigIni = filtersPathForCut + "filters_conf.ini";
        ini_md5 = CaptureFileUtils.fileMd5(new File(filtersConfigIni));
        String ini_asset_md5 = rawResourceMd5(context, R.raw.filters_conf);
        // Re-extracts when the stored ini gives no digest or a different one, or when either the
        // filters or the mv0 entry is absent. The ini is copied before unzipping and unzip errors
        // are only printed, so a failed unzip still leaves a matching ini behind, and later calls
        // retry only if filters or mv0 is still missing.
        if (
                ini_md5 == null ||
                        !ini_md5.equals(ini_asset_md5) ||
                        CaptureFileUtils.notExists(filtersPathForCut + "filters") ||
                        CaptureFileUtils.notExists(filtersPathForCut + "mv0")) {
            copyRawResource(R.raw.framefilters, filterPathName, context);
            copyRawResource(R.raw.filters_conf, filtersConfigIni, context);

            File framefiltersZipFile = new File(filterPathName);

            try {
                ZipUtils.unzipTo(framefiltersZipFile, filtersPathForCut);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //这里要不要删除原始zip包？
            CaptureFileUtils.deleteFile(filterPathName);
        }
    }

    public static synchronized void copyLutPng(Context context) {
        String lutpng_name = "lut_png";
        File lutpngFile = context.getFilesDir();
        String lutpngvalue = lutpngFile.getPath() + File.separator;
        String filterZipFile = lutpngvalue + lutpng_name + ".zip";

        // Only the existence of the lut_png entry decides the copy, with no digest check, and the
        // copied zip is left beside the extracted folder.
        if (CaptureFileUtils.notExists(lutpngvalue + lutpng_name)) {
            copyRawResource(R.raw.lut_png, filterZipFile, context);

            File filterZip = new File(filterZipFile);
            try {
                ZipUtils.unzipTo(filterZip, lutpngvalue);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hashes the resource in 1024-byte chunks and returns lowercase hex without leading zeros, so
     * the result can be shorter than 32 characters; any exception is printed and yields null.
     */
    private static String rawResourceMd5(Context context, @RawRes int resource) {
        MessageDigest raw_md = null;
        byte[] buffer = new byte[1024];
        try {
            raw_md = MessageDigest.getInstance("MD5");
            InputStream inputstream = context.getResources().openRawResource(resource);
            int len;
            while ((len = inputstream.read(buffer, 0, 1024)) != -1) {
                raw_md.update(buffer, 0, len);
            }
            inputstream.close();
            BigInteger bi = new BigInteger(1, raw_md.digest());
            return bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites any file at toPath; open and write errors are printed and not rethrown, so
     * callers get no failure signal. Both streams are closed in finally, the output first.
     */
    private static void copyRawResource(int raw_id, String toPath, Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(raw_id);
            out = new FileOutputStream(toPath);

            byte[] buffer = new byte[1000];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            LogUtils.log("CameraSDKTools", "copy done");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return width, height, duration and rotation of the video
     */
    public static int[] getVideoParameters(String videoPath)
    {
        // Starts as four zeros, which is what callers get when any metadata value is missing; a
        // parse failure partway through leaves the earlier slots filled.
        int[] params = new int[4];
        try {
            try{
                if (supportsMetadataRetriever())
                {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);

                    String width = retriever.extractMetadata(18);
                    String height = retriever.extractMetadata(19);
                    String duration = retriever.extractMetadata(9);
                    String rotation = retriever.extractMetadata(24);
                    if ((width == null) || (height == null) || (duration == null) || (rotation == null))
                    {
                        return params;
                    }else {
                        params[0] = Integer.parseInt(width);
                        params[1] = Integer.parseInt(height);
                        params[2] = Integer.parseInt(duration);
                        params[3] = Integer.parseInt(rotation);
                        retriever.release();
                    }

                }else {
                    // Below API 18 or on the excluded device, whatever array H264MediaRecoder
                    // returns is passed through as it is.
                    params=H264MediaRecoder.getVideoParameter(videoPath);
                }
                return params;
            }catch(IllegalArgumentException e){
                throw e;
            }
        }catch (Throwable e){
            return params;
        }
    }

    public static int[] getRotatedVideoSize(String videoPath)
    {
        int[] params = getVideoParameters(videoPath);
        // Swaps the size for quarter turns: 1920x1080 with rotation 90 becomes 1080x1920, while 0
        // and 180 keep the stored order.
        if ((params[3] == 90) || (params[3] == 270))
        {
            int i = params[0];
            params[0] = params[1];
            params[1] = i;
        }
        return params;
    }

    public static boolean supportsMetadataRetriever()
    {
        if (Build.VERSION.SDK_INT >= 18) {
            return isDeviceSupported();
        }
        return false;
    }

    private static boolean isDeviceSupported()
    {
        if(Build.MODEL.equals("HUAWEI P6-T00"))//机型是华为 P6-T00 时，不支持此方法
        {
            return false;
        }else{
            return true;
        }

    }

    /**
     * Logs instead of throwing, so a false condition never stops the caller.
     */
    public static void check(boolean b) {
        if (!b) {
            LogUtils.log("Util","AssertionError()");
        }
    }

    /**
     * 当前屏幕的旋转角度值
     */
    public static int getDisplayRotation(Activity activity) {
        // Without an activity the rotation counts as 0, and an unknown rotation value also falls
        // through to 0.
        if (activity==null){
            return 0;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }
    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, Camera camera) {
        int degrees = getDisplayRotation(activity);
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        //获取指定id摄像头的信息
        Camera.getCameraInfo(cameraId, info);
        int result;
        // A front camera is mirrored, so the sum is negated modulo 360: sensor 270 with display 0
        // gives 270, then 90. A back camera subtracts instead, with +360 keeping the value
        // non-negative: sensor 90 with display 270 gives (90-270+360)%360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; //compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
