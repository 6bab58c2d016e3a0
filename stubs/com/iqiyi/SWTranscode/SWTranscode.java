package com.iqiyi.SWTranscode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the native transcoder that merges downloaded video parts into one file: here the
 * first count parts are joined byte for byte into output. Returns 0 on success, -1 on failure.
 */
public class SWTranscode {

    public static int swTrancode(ArrayList<String> parts, int count, String output) {
        try (OutputStream out = new FileOutputStream(output)) {
            for (int i = 0; i < count; i++) {
                try (InputStream in = new FileInputStream(parts.get(i))) {
                    in.transferTo(out);
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
