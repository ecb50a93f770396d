// Stands in for the vendor's CollectionUtils (com.bytedance.common.utility): the repo's
// com.bytedance.article.common.utility.CollectionUtils.
package com.bytedance.common.utility;

public class CollectionUtils extends com.bytedance.article.common.utility.CollectionUtils {
}
