// Stand-in for Apache Thrift's TCompactProtocol (MiPush's shaded copy): zigzag varints for ints,
// a varint length and UTF-8 bytes for strings (null written as empty).
package org.apache.thrift.protocol;

import org.apache.thrift.transport.TMemoryBuffer;

import java.nio.charset.StandardCharsets;

public class TCompactProtocol extends TProtocol {

    public TCompactProtocol(TMemoryBuffer transport) {
        super(transport);
    }

    public static class Factory {
        public TProtocol getProtocol(TMemoryBuffer transport) {
            return new TCompactProtocol(transport);
        }
    }

    @Override
    public void writeI32(int value) {
        writeVarint((value << 1) ^ (value >> 31));
    }

    @Override
    public void writeString(String value) {
        // Null is written as an empty string here, but Thrift's writeString throws on null.
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeVarint(bytes.length);
        transport.write(bytes, 0, bytes.length);
    }

    private void writeVarint(int n) {
        byte[] out = new byte[5];
        int length = 0;
        while ((n & ~0x7F) != 0) {
            out[length++] = (byte) ((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        out[length++] = (byte) n;
        transport.write(out, 0, length);
    }
}
