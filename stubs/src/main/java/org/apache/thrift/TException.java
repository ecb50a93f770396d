// Stand-in for Apache Thrift's TException (MiPush's shaded copy).
package org.apache.thrift;

/**
 * Unlike Thrift's, this has no message or cause constructors.
 */
public class TException extends Exception {
}
