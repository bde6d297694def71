/*
 * Reads and writes whole strings to files, as plain text or as gzip-compressed UTF-8, with the
 * format chosen by a flag the caller passes. The public string2file and file2string route to the
 * private gzip or text helpers, so a file must be read with the same flag it was written with.
 * Checked I/O failures are caught and printed rather than thrown: writes then return false, and
 * reads return whatever was collected before the failure, which is an empty string when the file
 * is missing.
 */
package us.melretix.bearing.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class FileUtility {

    /**
     * 获取文件路径
     *
     * @param cxt:
     *            上下文
     * @param name:
     *            文件名
     * @return
     */
    public static File build(Context cxt, String name) {
        // Resolves the name against the app's private files directory, so build(cxt, "x") names
        // <filesDir>/x; nothing is created on disk.
        return new File(cxt.getFilesDir(), name);
    }

    /**
     * String 写入文件
     *
     * @param reString
     * @param outFile
     * @param enableGZIP
     * @return
     */
    public static boolean string2file(String reString, File outFile, boolean enableGZIP) {
        // mkdir creates only the immediate parent, not missing ancestors; for a File from build
        // the parent is the files directory itself.
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdir();
        }
        if (enableGZIP) {
            return string2gzip(reString, outFile);
        } else {
            return string2text(reString, outFile);
        }
    }

    /**
     * 读取文件内容
     *
     * @param file
     * @param enableGZIP
     * @return
     */
    public static String file2string(File file, boolean enableGZIP) {
        String reContent;
        // Never null: both helpers start from an empty StringBuilder, so a missing or unreadable
        // file yields "".
        if (enableGZIP) {
            reContent = gzip2string(file);
        } else {
            reContent = text2string(file);
        }
        return reContent;
    }


    /**
     * 写gzip压缩文件
     *
     * @param s
     * @param file
     */
    private static boolean string2gzip(String s, File file) {
        boolean flag = false;
        FileOutputStream mOut = null;
        try {
            mOut = new FileOutputStream(file);
            // Closing the writer finishes the gzip stream and writes its trailer; the later closes
            // of mOut have no further effect.
            Writer w = new OutputStreamWriter(new GZIPOutputStream(mOut), "utf-8");
            w.write(s);
            w.flush();
            w.close();
            mOut.flush();
            mOut.close();
            // Reached only when every write and close above succeeded, so true means the whole
            // compressed file is on disk.
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after a failure that happened before the close above, so the file handle is
            // still released.
            if (mOut != null) {
                try {
                    mOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }



    /**
     * 读取gzip压缩文件
     *
     * @param file
     */
    private static String gzip2string(File file) {
        StringBuilder reContent = new StringBuilder();
        FileInputStream mIn = null;
        try {
            mIn = new FileInputStream(file);
            // Decodes as UTF-8 to match string2gzip; a file written as plain text is not valid
            // gzip, so the read fails with an IOException and the result is empty.
            Reader r = new InputStreamReader(new GZIPInputStream(mIn), "utf-8");
            int c;
            // Reads one char at a time and keeps the whole content in memory.
            while ((c = r.read()) != -1) {
                reContent.append((char) c);
            }
            r.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mIn != null) {
                try {
                    mIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reContent.toString();
    }

    /**
     * 写文本文件
     *
     * @param s
     * @param file
     */
    private static boolean string2text(String s, File file) {
        boolean flag = false;
        BufferedWriter out = null;
        try {
            // FileWriter uses the platform default charset, unlike the gzip path, which always
            // writes UTF-8.
            out = new BufferedWriter(new FileWriter(file));
            out.write(s);
            out.flush();
            out.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 读取文本文件
     *
     * @param file
     */
    private static String text2string(File file) {
        StringBuilder reContent = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String readline;
            // readLine strips line terminators, so "a\nb" on disk comes back as "ab"; the compact
            // JSON that SaveInfoToFile writes is on one line and is not affected.
            while ((readline = in.readLine()) != null) {
                reContent.append(readline);
            }
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reContent.toString();
    }

}
