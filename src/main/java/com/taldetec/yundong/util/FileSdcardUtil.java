/*
 * Reads and writes whole text files as UTF-8. Both methods handle a failure only by printing the
 * stack trace: a failed write returns nothing, and a failed read returns an empty string, so the
 * caller cannot tell an empty file from a failed read.
 */
package com.taldetec.yundong.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件读写
 */
public class FileSdcardUtil {

    /**
     * 写入文本（覆盖原内容），目录不存在时先创建
     */
    public static void writeDataToSD(File file, String content) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // Creates any missing parent folders so the write does not fail on a new path.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Opening without append mode truncates the file first.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文本，文件不存在或读取失败返回空字符串
     */
    public static String readDataFromSD(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1 KB chunks and keeps only len bytes of each read, since the last read
            // usually fills just part of the buffer.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decodes all the bytes at once, so a multibyte character split across two chunks
            // still comes out whole.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
