/*
 * Packs files and folders into one zip, and extracts a zip into a folder, reporting the outcome
 * through a listener instead of throwing. zipFiles walks each given file recursively through
 * zipFile, which writes a directory entry ending in "/" and then its children under that prefix.
 * Both directions copy bytes through the same 8 KB buffer loop. Each listener gets false when an
 * IOException occurs, and true otherwise.
 */
package com.privolor.phonetool.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtilOld {
    /**
     * 压缩文件，文件夹连同里面的文件一起
     */
    public static void zipFiles(List<File> files, File zipFile, ZipListener zipListener) {
        // Try-with-resources closes the stream, which writes the zip's central directory, so true
        // is reported only after that close succeeds.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                zipFile(file, "", out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipListener.result(false);
            return;
        }
        zipListener.result(true);
    }

    private static void zipFile(File file, String parent, ZipOutputStream out) throws IOException {
        // Entry names are relative; for example, a top-level folder "a" holding "b.txt" yields the
        // entries "a/" and "a/b.txt".
        String name = parent + file.getName();
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null for a folder it cannot read, which then keeps its directory
            // entry but gets no contents.
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", out);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * 解压到 folderPath
     */
    public static void upZipFile(File zipFile, String folderPath, UnZipListener unZipListener) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined onto folderPath as they stand, so a nested name such as
                // "a/b.txt" lands in a subfolder.
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created even when the zip has no directory entries for them.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            unZipListener.result(false);
            return;
        }
        unZipListener.result(true);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream, and a short read writes just its n bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public interface ZipListener {
        void result(boolean success);
    }

    public interface UnZipListener {
        void result(boolean success);
    }
}
