/*
 * Appends text to one current file in a directory chosen by a subclass and reads that file back.
 * Subclasses supply the directory, pick which existing file is current, name new files and react
 * when one is created. storeMessage and readAll both resolve the file through getCurrentFile. That
 * method makes the directory and falls back to createNewFile when the directory is empty, the
 * lookup fails or no valid file comes back. While filesDirError is true, both return early without
 * touching disk.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

abstract class MessageFileStore {

    /**
     * Checked first by storeMessage and readAll; nothing in this class sets it.
     */
    protected boolean filesDirError = false;

    /**
     * Opens in append mode, so each call adds to the end; FileWriter creates the file on disk if
     * createNewFile only named it.
     */
    private FileWriter getWriter() throws IOException {
        File file = getCurrentFile();
        if (file != null) {
            FileWriter writer = new FileWriter(file, true);
            return writer;
        }
        throw new FileNotFoundException();
    }

    private File getCurrentFile() {
        File file = null;
        try {
            // A failed mkdirs is caught below, leaving file null, so a new file name is still
            // produced.
            if (!getDirectory().exists() && !getDirectory().mkdirs()) {
                throw new FileNotFoundException();
            }
            File[] files = getDirectory().listFiles();
            if (files == null || files.length == 0) {
                file = createNewFile();
            } else {
                file = getValidFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file == null) {
            file = createNewFile();
        }
        return file;
    }

    protected abstract File getDirectory();

    protected abstract File getValidFile();

    protected abstract String getNewFileName();

    protected abstract void onNewFileCreated(File file);

    /**
     * Builds only a File path and calls the hook; the file itself appears when getWriter opens it.
     */
    private File createNewFile() {
        String fileName = getNewFileName();
        File file = new File(getDirectory(), fileName);
        onNewFileCreated(file);
        return file;
    }

    /**
     * Returns true even for a null message, after opening and flushing the file; any IOException
     * or NullPointerException while opening or writing gives false.
     */
    boolean storeMessage(String message) {
        boolean ok = false;
        if (filesDirError) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = getWriter();
            if (message != null) {
                fileWriter.append(message);
            }
            fileWriter.flush();
            ok = true;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    protected String readAll() {
        if (filesDirError) {
            return "filesDirError";
        }
        File currentFile = getCurrentFile();
        FileReader fileReader;
        try {
            fileReader = new FileReader(currentFile);
        } catch (FileNotFoundException e) {
            // passed on to the caller unchecked
            throw sneakyThrow(e);
        }
        BufferedReader br = new BufferedReader(fileReader);
        StringBuilder sb = new StringBuilder();
        try {
            // Each line is rejoined with a newline after it, so a file holding a, CRLF, b comes
            // back as a, LF, b, LF; a read error keeps the lines read so far.
            for (; ; ) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(br);
            CodeUtils.closeStream(fileReader);
        }
        return sb.toString();
    }

    /**
     * The cast to T is erased and T is inferred as RuntimeException at the call site, so the
     * checked exception is thrown unchanged without a throws clause; the return type lets callers
     * write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
