/*
 * Measures how many bytes the app's cache folders hold and turns byte counts into short strings
 * for display. Each public size getter passes one folder path from MyConstant to getFolderSize,
 * which walks the tree recursively. getFormatSize picks the largest unit in which the value is at
 * least 1 and rounds to two decimals.
 */
package com.taldetec.yundong.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

    public static long getTempCacheSize() throws Exception {
        return getFolderSize(new File(MyConstant.TEMP_DIR));
    }

    public static long getImageSize() throws Exception {
        return getFolderSize(new File(MyConstant.IMAGE_DIR));
    }

    public static long getApkSize() throws Exception {
        return getFolderSize(new File(MyConstant.APK_DIR));
    }

    public static long getDownloadSize() throws Exception {
        return getFolderSize(new File(MyConstant.DOWNLOAD_DIR));
    }

    public static long getErrorSize() throws Exception {
        return getFolderSize(new File(MyConstant.ErrorLog_DIR));
    }

    /**
     * 文件夹（含子目录）总字节数，不存在为0
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles returns null for a plain file or a missing path, so a plain file counts
            // its own length and a missing path counts 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                // Recursion adds every nested level, using one stack frame per level of depth.
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Units step by 1024, so 1536 bytes gives a kiloByte value of 1.5 and the string "1.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 the whole byte count is shown with no decimals, so 512 gives "512B".
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes the rounding act on the printed decimal value
            // rather than on the exact binary expansion of the double.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
