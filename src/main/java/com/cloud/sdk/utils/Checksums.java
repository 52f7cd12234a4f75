/*
 * Computes CRC32 checksums of a file, read in 64 KiB blocks, or of a byte array or a slice of one.
 */
package com.cloud.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Checksums {

    public static long crc32OfFile(File file) throws IOException {
        FileInputStream fs = new FileInputStream(file);
        byte[] buffer = new byte[BLOCK_SIZE];
        CRC32 crc32 = new CRC32();
        try {
            int count = 0;
            while ((count = fs.read(buffer)) != -1) {
                crc32.update(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A checksum of part of the file would pass for the file's own.
            throw e;
        } finally {
            fs.close();
        }
        // An empty file or array gives 0, the CRC32 of no input.
        return crc32.getValue();
    }

    public static long crc32(byte[] data) {
        return crc32Range(data, 0, data.length);
    }

    public static long crc32Range(byte[] data, int offset, int size) {
        CRC32 crc32 = new CRC32();
        // offset and size must lie within data, or CRC32.update throws
        // ArrayIndexOutOfBoundsException.
        crc32.update(data, offset, size);
        return crc32.getValue();
    }


    private final static int BLOCK_SIZE = 65536;
}
