// Stands in for the vendor's NamedThread (com.bytedance.common.utility.concurrent): a Thread with a name.
package com.bytedance.common.utility.concurrent;

public class NamedThread extends Thread {

    public NamedThread(String name) {
        super(name);
    }
}
