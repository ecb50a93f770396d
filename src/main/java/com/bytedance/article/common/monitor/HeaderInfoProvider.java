package com.bytedance.article.common.monitor;

/**
 * 为监控头信息提供版本信息
 */
public interface HeaderInfoProvider {

    // 获取APP版本
    String getAppVersion();

    // 获取版本code
    int getVersionCode();

    // 更新版本code
    int getUpdateVersionCode();

    // 清单文件里的版本code
    int getManifestVersionCode();
}
