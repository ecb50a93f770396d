/*
 * Interface that hands one string result to its implementer.
 */
package com.bytedance.article.common.utility;

public abstract interface StringCallback
{
  public abstract void onResult(String result);
}
