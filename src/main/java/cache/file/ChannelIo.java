/*
 * Copies bytes between an Okio Buffer and a FileChannel at explicit file positions, looping
 * because one channel transfer may move fewer bytes than asked; DiskCache uses it for its header,
 * metadata and data.
 */
package cache.file;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

final class ChannelIo {
    private final FileChannel channel;

    ChannelIo(FileChannel channel) {
        this.channel = channel;
    }

    /**
     * Drains len bytes from the front of buffer into the file at pos, so a caller that still needs
     * those bytes must pass a clone.
     */
    public void writeBuffer(long pos, Buffer buffer, long len) throws IOException {
        if (len < 0 || len > buffer.size()) throw new IndexOutOfBoundsException();
        while (len > 0) {
            final long written = channel.transferFrom(buffer, pos, len);
            pos += written;
            len -= written;
        }
    }

    public void readBuffer(long pos, Buffer buffer, long len) throws IOException {
        if (len < 0) throw new IndexOutOfBoundsException();
        while (len > 0) {
            final long read = channel.transferTo(pos, len, buffer);
            pos += read;
            len -= read;
        }
    }
}
