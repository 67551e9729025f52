/*
 * Abstracts file access behind an interface so callers can swap storage. DEFAULT maps each
 * operation onto java.io.File and StreamFactory streams. It creates missing parent directories on
 * write, treats an already-absent file as deleted, and throws IOException when the filesystem
 * refuses a change.
 */
package app.io;

import streams.DataSink;
import streams.DataSource;
import streams.StreamFactory;

import codec.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileOperations {
    DataSource source(File file) throws FileNotFoundException;
    DataSink sink(File file) throws FileNotFoundException;
    DataSink appendingSink(File file) throws FileNotFoundException;
    void delete(File file) throws IOException;
    boolean exists(File file);
    long size(File file);
    void rename(File from, File to) throws IOException;
    void deleteContents(File directory) throws IOException;

    FileOperations DEFAULT = new FileOperations() {
        @Override public DataSource source(File file) throws FileNotFoundException {
            return StreamFactory.source(file);
        }

        // On the first FileNotFoundException the parent directories are created and the open is
        // retried once. A second failure propagates.
        @Override public DataSink sink(File file) throws FileNotFoundException {
            try {
                return StreamFactory.sink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return StreamFactory.sink(file);
            }
        }

        // Same retry-after-mkdirs rule as sink, but the stream appends to existing content.
        @Override public DataSink appendingSink(File file) throws FileNotFoundException {
            try {
                return StreamFactory.appendingSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return StreamFactory.appendingSink(file);
            }
        }

        @Override public void delete(File file) throws IOException {
            // Throws only if deletion failed and the file is still there, so deleting a missing
            // file succeeds.
            if (!file.delete() && file.exists()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
            }
        }

        @Override public boolean exists(File file) {
            return file.exists();
        }

        @Override public long size(File file) {
            return file.length();
        }

        @Override public void rename(File from, File to) throws IOException {
            // The target is removed first because File.renameTo's behaviour with an existing
            // target depends on the platform. A missing target is fine, since delete tolerates it.
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + from + StringDecoder.decode(new byte[]{}, "") + to);
            }
        }

        @Override public void deleteContents(File directory) throws IOException {
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case becomes an IOException.
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + directory);
            }
            // Subdirectories are emptied recursively before being deleted. The top directory
            // itself stays. The first failed delete throws and leaves the rest in place.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
                }
            }
        }
    };
}
