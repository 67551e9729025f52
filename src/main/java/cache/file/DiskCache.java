package cache.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ka.b_2;
import ka.i_2;
import ka.u_2;
import ka.x_2;

final class DiskCache {
    private static final long HEADER_SIZE = 32;
    static final x_2 CLEAN_MAGIC = x_2.lR(codec.StringDecoder.c(new byte[]{}, ""));
    static final x_2 DIRTY_MAGIC = x_2.lR(codec.StringDecoder.c(new byte[]{}, ""));
    private final x_2 metadata;

    RandomAccessFile file;
    u_2 upstream;
    int sourceCount;
    Thread upstreamReader;

    final b_2 upstreamBuffer = new b_2();
    final b_2 cacheBuffer = new b_2();
    final long bufferMaxSize;
    boolean complete;
    long upstreamPos;

    private DiskCache(RandomAccessFile file, u_2 upstream, long upstreamPos, x_2 metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    public static DiskCache create(File file, u_2 upstream, x_2 metadata, long bufferMaxSize) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, codec.StringDecoder.c(new byte[]{}, ""));
        DiskCache result = new DiskCache(f, upstream, 0, metadata, bufferMaxSize);
        f.setLength(0);
        result.writeHeader(DIRTY_MAGIC, -1, -1);
        return result;
    }

    public static DiskCache open(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, codec.StringDecoder.c(new byte[]{}, ""));
        ChannelIo channelIo = new ChannelIo(f.getChannel());

        b_2 b = new b_2();
        channelIo.readBuffer(0, b, HEADER_SIZE);
        if(!b.eL(CLEAN_MAGIC.size()).equals(CLEAN_MAGIC)) {
            f.close();
            throw new IOException(codec.StringDecoder.c(new byte[]{}, ""));
        }
        long upstreamPos = b.readLong();
        long metadataSize = b.readLong();

        b = new b_2();
        channelIo.readBuffer(HEADER_SIZE + upstreamPos, b, metadataSize);
        x_2 metadata = b.aFm();

        return new DiskCache(f, null, upstreamPos, metadata, 0);
    }

    private void writeHeader(x_2 magic, long upstreamPos, long metadataLength) throws IOException {
        b_2 b = new b_2();
        b.i(magic);
        b.eM(upstreamPos);
        b.eM(metadataLength);
        if(b.size() != HEADER_SIZE) throw new IllegalArgumentException();

        ChannelIo dest = new ChannelIo(file.getChannel());
        dest.writeBuffer(0, b, HEADER_SIZE);
    }

    private void writeMetadata(long upstreamPos) throws IOException {
        b_2 b = new b_2();
        b.i(metadata);

        ChannelIo dest = new ChannelIo(file.getChannel());
        dest.writeBuffer(HEADER_SIZE + upstreamPos, b, metadata.size());
    }

    void commit(long upstreamPos) throws IOException {
        writeMetadata(upstreamPos);
        file.getChannel().force(false);
        writeHeader(CLEAN_MAGIC, upstreamPos, metadata.size());
        file.getChannel().force(false);
        synchronized (this) {
            complete = true;
        }

        aj.a_2.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public x_2 getMetadata() {
        return metadata;
    }

    public u_2 newSource() {
        synchronized (this) {
            if (file == null) return null;
            sourceCount++;
        }
        return new CacheSource();
    }

    class CacheSource implements u_2 {
        private final i_2 timeout = new i_2();
        private ChannelIo channelIo = new ChannelIo(file.getChannel());
        private long readPos;

        @Override
        public long b(b_2 sink, long byteCount) throws IOException {
            if(channelIo == null) throw new IllegalStateException(codec.StringDecoder.c(new byte[]{}, ""));

            // upstream position seen while holding the lock
            long currentUpstreamPos;
            int readSource;

            synchronized (DiskCache.this) {
                while (true) {
                    currentUpstreamPos = upstreamPos;
                    if (readPos == currentUpstreamPos) {
                        if (complete) return -1;
                        if (upstreamReader != null) {
                            timeout.waitUntilNotified(DiskCache.this);
                            continue;
                        }
                        // acquire reader role
                        upstreamReader = Thread.currentThread();
                        readSource = READ_UPSTREAM;
                        break;
                    }
                    long fence = currentUpstreamPos - cacheBuffer.size();
                    if (readPos < fence) {
                        readSource = READ_FILE;
                        break;
                    }
                    // read data from cacheBuffer
                    long count = Math.min(byteCount, currentUpstreamPos - readPos);

                    cacheBuffer.a(sink, readPos - fence, count);
                    readPos += count;
                    return count;
                }
            }

            if (readSource == READ_FILE) {
                long count = Math.min(byteCount, currentUpstreamPos - readPos);
                channelIo.readBuffer(HEADER_SIZE + readPos, sink, count);
                readPos += count;
                return count;
            } else {
                try {
                    long read = upstream.b(upstreamBuffer, bufferMaxSize);

                    if (read == -1) {
                        commit(currentUpstreamPos);
                        return -1;
                    }

                    long count = Math.min(read, byteCount);
                    upstreamBuffer.a(sink, 0, count);
                    readPos += count;

                    channelIo.writeBuffer(HEADER_SIZE + currentUpstreamPos, upstreamBuffer.aFr(), read);

                    synchronized (DiskCache.this) {
                        cacheBuffer.a(upstreamBuffer, read);
                        if (cacheBuffer.size() > bufferMaxSize)
                            cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
                        upstreamPos += read;
                    }

                    return count;
                } finally {
                    synchronized (DiskCache.this) {
                        upstreamReader = null;
                        DiskCache.this.notifyAll();
                    }
                }
            }
        }

        @Override
        public i_2 go() {
            return timeout;
        }

        @Override
        public void close() throws IOException {
            if(channelIo == null) return;
            channelIo = null;
            RandomAccessFile f = null;
            synchronized (DiskCache.this) {
                sourceCount--;
                if (sourceCount == 0) {
                    f = file;
                    file = null;
                }
            }
            if (f != null) aj.a_2.closeQuietly(f);
        }
    }

    private static final int READ_FILE = 2;
    private static final int READ_UPSTREAM = 1;
}
