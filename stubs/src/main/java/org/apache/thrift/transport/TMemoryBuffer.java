// Stand-in for Apache Thrift's TMemoryBuffer (MiPush's shaded copy): bytes written so far.
package org.apache.thrift.transport;

import java.io.ByteArrayOutputStream;

public class TMemoryBuffer {
    private final ByteArrayOutputStream buffer;

    public TMemoryBuffer(int size) {
        buffer = new ByteArrayOutputStream(size);
    }

    public void write(byte[] bytes, int offset, int length) {
        buffer.write(bytes, offset, length);
    }

    public int length() {
        return buffer.size();
    }
}
