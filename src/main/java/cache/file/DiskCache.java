/*
 * Tees an upstream Source into a file so several CacheSource readers can share one stream: one
 * reader at a time pulls from upstream and writes the bytes to the file and to an in-memory tail,
 * while the others read from that tail or from the file. The file holds a 32-byte header of magic,
 * data length and metadata length, then the data, then the metadata. create starts a dirty file,
 * commit writes the metadata and a clean header once upstream ends, and open accepts only a clean
 * file. The file is closed when the last source closes.
 */
package cache.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

final class DiskCache {
    /**
     * The magic plus two longs; writeHeader rejects any magic whose size does not make the header
     * exactly this long.
     */
    private static final long HEADER_SIZE = 32;
    static final ByteString CLEAN_MAGIC = ByteString.encodeUtf8(codec.StringDecoder.c(new byte[]{}, ""));
    static final ByteString DIRTY_MAGIC = ByteString.encodeUtf8(codec.StringDecoder.c(new byte[]{}, ""));
    private final ByteString metadata;

    /**
     * Set to null by the last CacheSource.close, after which newSource returns null.
     */
    RandomAccessFile file;
    Source upstream;
    /**
     * Sources handed out and not yet closed, guarded by this.
     */
    int sourceCount;
    /**
     * Thread that currently holds the role of reading upstream, or null; it is taken only under
     * the lock while null, so at most one thread reads upstream at once.
     */
    Thread upstreamReader;

    final Buffer upstreamBuffer = new Buffer();
    /**
     * Most recent data bytes, at most bufferMaxSize of them, ending at upstreamPos; readers just
     * behind the writer are served from here instead of from the file.
     */
    final Buffer cacheBuffer = new Buffer();
    final long bufferMaxSize;
    boolean complete;
    /**
     * Data bytes stored so far, which is also the file offset, after the header, where the next
     * upstream bytes go; no reader passes it.
     */
    long upstreamPos;

    /**
     * A cache with no upstream starts complete, which is how open builds one.
     */
    private DiskCache(RandomAccessFile file, Source upstream, long upstreamPos, ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    /**
     * Truncates the file and writes a dirty header with -1 lengths, so open refuses the file until
     * commit has run.
     */
    public static DiskCache create(File file, Source upstream, ByteString metadata, long bufferMaxSize) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, codec.StringDecoder.c(new byte[]{}, ""));
        DiskCache result = new DiskCache(f, upstream, 0, metadata, bufferMaxSize);
        f.setLength(0);
        result.writeHeader(DIRTY_MAGIC, -1, -1);
        return result;
    }

    /**
     * Checks the clean magic, then reads the metadata stored right after upstreamPos data bytes.
     * The result has no upstream and a zero buffer size, so readers take every byte from the file
     * and get EOF at upstreamPos.
     */
    public static DiskCache open(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, codec.StringDecoder.c(new byte[]{}, ""));
        ChannelIo channelIo = new ChannelIo(f.getChannel());

        Buffer b = new Buffer();
        channelIo.readBuffer(0, b, HEADER_SIZE);
        if(!b.readByteString(CLEAN_MAGIC.size()).equals(CLEAN_MAGIC)) {
            // Closes the file before failing so the handle is not left open.
            f.close();
            throw new IOException(codec.StringDecoder.c(new byte[]{}, ""));
        }
        long upstreamPos = b.readLong();
        long metadataSize = b.readLong();

        b = new Buffer();
        channelIo.readBuffer(HEADER_SIZE + upstreamPos, b, metadataSize);
        ByteString metadata = b.readByteString();

        return new DiskCache(f, null, upstreamPos, metadata, 0);
    }

    private void writeHeader(ByteString magic, long upstreamPos, long metadataLength) throws IOException {
        Buffer b = new Buffer();
        b.write(magic);
        b.writeLong(upstreamPos);
        b.writeLong(metadataLength);
        if(b.size() != HEADER_SIZE) throw new IllegalArgumentException();

        ChannelIo dest = new ChannelIo(file.getChannel());
        dest.writeBuffer(0, b, HEADER_SIZE);
    }

    private void writeMetadata(long upstreamPos) throws IOException {
        Buffer b = new Buffer();
        b.write(metadata);

        ChannelIo dest = new ChannelIo(file.getChannel());
        dest.writeBuffer(HEADER_SIZE + upstreamPos, b, metadata.size());
    }

    /**
     * Metadata is forced to disk before the clean header is written, and the header is forced too,
     * so a clean header reaches the disk only after the data and metadata; then readers at the end
     * see EOF and upstream is dropped.
     */
    void commit(long upstreamPos) throws IOException {
        writeMetadata(upstreamPos);
        file.getChannel().force(false);
        writeHeader(CLEAN_MAGIC, upstreamPos, metadata.size());
        file.getChannel().force(false);
        synchronized (this) {
            complete = true;
        }

        Util.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public ByteString getMetadata() {
        return metadata;
    }

    /**
     * Each returned source counts toward sourceCount and has to be closed for the file to be
     * released.
     */
    public Source newSource() {
        synchronized (this) {
            if (file == null) return null;
            sourceCount++;
        }
        return new CacheSource();
    }

    /**
     * One reader's position in the shared data; channelIo becomes null once it is closed.
     */
    class CacheSource implements Source {
        private final Timeout timeout = new Timeout();
        private ChannelIo channelIo = new ChannelIo(file.getChannel());
        private long readPos;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if(channelIo == null) throw new IllegalStateException(codec.StringDecoder.c(new byte[]{}, ""));

            // upstream position seen while holding the lock
            long currentUpstreamPos;
            int readSource;

            synchronized (DiskCache.this) {
                // Chooses a path under the lock: at the writer's position, return EOF, wait for
                // the current upstream reader, or become that reader; behind it, read the file or
                // the tail buffer.
                while (true) {
                    currentUpstreamPos = upstreamPos;
                    if (readPos == currentUpstreamPos) {
                        if (complete) return -1;
                        if (upstreamReader != null) {
                            // Waits on the cache monitor, bounded by this source's timeout, until
                            // the upstream reader notifies, then rechecks because upstreamPos may
                            // have moved.
                            timeout.waitUntilNotified(DiskCache.this);
                            continue;
                        }
                        // acquire reader role
                        upstreamReader = Thread.currentThread();
                        readSource = READ_UPSTREAM;
                        break;
                    }
                    // fence is the data offset of cacheBuffer's first byte; with upstreamPos 100
                    // and 30 bytes buffered, fence is 70, so readPos 50 reads the file and readPos
                    // 80 copies up to 20 bytes from buffer offset 10.
                    long fence = currentUpstreamPos - cacheBuffer.size();
                    if (readPos < fence) {
                        readSource = READ_FILE;
                        break;
                    }
                    // read data from cacheBuffer
                    long count = Math.min(byteCount, currentUpstreamPos - readPos);

                    cacheBuffer.copyTo(sink, readPos - fence, count);
                    readPos += count;
                    return count;
                }
            }

            // File reads run outside the lock; bytes before currentUpstreamPos were stored before
            // upstreamPos advanced and are not rewritten.
            if (readSource == READ_FILE) {
                long count = Math.min(byteCount, currentUpstreamPos - readPos);
                channelIo.readBuffer(HEADER_SIZE + readPos, sink, count);
                readPos += count;
                return count;
            } else {
                try {
                    // Upstream is read without the lock, so other readers can keep serving earlier
                    // bytes meanwhile.
                    long read = upstream.read(upstreamBuffer, bufferMaxSize);

                    if (read == -1) {
                        // Upstream has ended, so currentUpstreamPos is the full data length that
                        // commit records.
                        commit(currentUpstreamPos);
                        return -1;
                    }

                    // This reader takes at most byteCount bytes; the rest of the chunk stays
                    // reachable through cacheBuffer or the file.
                    long count = Math.min(read, byteCount);
                    upstreamBuffer.copyTo(sink, 0, count);
                    readPos += count;

                    // A clone is written because writeBuffer drains its buffer, and the same bytes
                    // still have to go into cacheBuffer.
                    channelIo.writeBuffer(HEADER_SIZE + currentUpstreamPos, upstreamBuffer.clone(), read);

                    synchronized (DiskCache.this) {
                        cacheBuffer.write(upstreamBuffer, read);
                        // The oldest bytes are dropped to keep the tail within bufferMaxSize;
                        // upstreamPos moves only after the bytes are in both the file and the
                        // buffer, so no reader is sent to data that is not stored yet.
                        if (cacheBuffer.size() > bufferMaxSize)
                            cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
                        upstreamPos += read;
                    }

                    return count;
                } finally {
                    // Releases the reader role even when the read or write failed, and wakes the
                    // waiting readers to recheck.
                    synchronized (DiskCache.this) {
                        upstreamReader = null;
                        DiskCache.this.notifyAll();
                    }
                }
            }
        }

        @Override
        public Timeout timeout() {
            return timeout;
        }

        @Override
        public void close() throws IOException {
            // A second close does nothing, and nulling channelIo makes later reads throw.
            if(channelIo == null) return;
            channelIo = null;
            RandomAccessFile f = null;
            synchronized (DiskCache.this) {
                sourceCount--;
                // The last open source closes the file and marks the cache closed.
                if (sourceCount == 0) {
                    f = file;
                    file = null;
                }
            }
            if (f != null) Util.closeQuietly(f);
        }
    }

    /**
     * Paths chosen inside the lock for work done after it is released.
     */
    private static final int READ_FILE = 2;
    private static final int READ_UPSTREAM = 1;
}
