// Stands in for the vendor's ArticleNetworkClient (com.bytedance.article.common.network), the
// NetworkClient the app installs as default.
package com.bytedance.article.common.network;

import com.bytedance.common.utility.NetworkClient;

public class ArticleNetworkClient extends NetworkClient {
}
