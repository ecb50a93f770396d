// Stand-in for Apache Thrift's TProtocol (MiPush's shaded copy): writes values to a buffer.
package org.apache.thrift.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TMemoryBuffer;

/**
 * Unlike Thrift's, this declares only writeI32 and writeString.
 */
public abstract class TProtocol {
    protected final TMemoryBuffer transport;

    protected TProtocol(TMemoryBuffer transport) {
        this.transport = transport;
    }

    public abstract void writeI32(int value) throws TException;

    public abstract void writeString(String value) throws TException;
}
