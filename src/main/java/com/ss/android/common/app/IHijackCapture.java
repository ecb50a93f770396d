package com.ss.android.common.app;

import java.util.List;
import java.util.Map;

/**
 * Recent web pages and redirect chains, kept to look into page hijacking.
 */
public interface IHijackCapture {
    Map<String, String> getRecentHtmlMap();

    Map<String, List<String>> getRecentWebRedirectUrlsMap();
}
