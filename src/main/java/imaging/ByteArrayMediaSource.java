/*
 * Serves an in-memory byte array to Android media APIs as a MediaDataSource, answering
 * random-access reads by copying from the array.
 */
package imaging;

import android.media.MediaDataSource;

/**
 * MediaSource instance
 */
public final class ByteArrayMediaSource extends MediaDataSource {
    public final byte[] data;

    /**
     * 构造函数
     * @param data 二进制数据
     */
    public ByteArrayMediaSource(byte[] data) {
        this.data = data;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        // Returns -1 at or past the end, and cuts short any read that crosses it: with length 10,
        // position 8 and size 4, two bytes are copied and 2 is returned.
        if (position >= data.length)
            return -1;
        if (position + size > data.length)
            size = (int) (data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public final long getSize() {
        return data.length;
    }

    @Override
    public final void close() {
    }
}
