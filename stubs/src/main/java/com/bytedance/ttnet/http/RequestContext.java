// Stand-in for TTNet's RequestContext: which attempt of a request an HttpRequestInfo describes.
package com.bytedance.ttnet.http;

public class RequestContext {
    public int index;
    public int httpIndex;
}
