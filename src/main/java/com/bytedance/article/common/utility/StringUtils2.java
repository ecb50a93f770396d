/*
 * Treats null or zero length as empty, even whitespace-only strings.
 */
package com.bytedance.article.common.utility;

public class StringUtils2
{
  public static boolean isEmpty(String input)
  {
    return (input == null) || (input.length() == 0);
  }
}
