// Stand-in for the vendor network library's HttpRequestInfo: the timing of one request that the monitor hooks get.
package com.bytedance.frameworks.baselib.network.http;

/**
 * Timing and transfer facts of one request, handed to the monitor hooks. Times are in milliseconds; a field the
 * client does not measure stays 0 (or null).
 */
public class HttpRequestInfo {
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long sendTime;
    public long waitingTime;
    public long receiveTime;
    public long totalTime;
    public long totalSendBytes;
    public long totalReceivedBytes;
    public int recycleCount;
    public boolean isSocketReused;
    public boolean downloadFile;
    public String remoteIp;
    public String traceCache;
    public Object reqContext;
}
