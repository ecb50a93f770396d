/*
 * Hex-encodes byte arrays with lowercase digits and computes a file's MD5 digest as such a hex
 * string, reading the file in 8 KB chunks. Any failure while hashing returns null instead of
 * throwing.
 */
package com.bytedance.article.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils
{
  static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  public static String toHexString(byte[] bytes)
  {
    if (bytes == null)
      throw new NullPointerException("bytes is null");
    return toHexString(bytes, 0, bytes.length);
  }

  public static String toHexString(byte[] bytes, int offset, int length)
  {
    if (bytes == null)
      throw new NullPointerException("bytes is null");

    // The range offset to offset+length must lie inside bytes; a length of zero yields an empty
    // string.
    if ((offset < 0) || (offset + length > bytes.length))
      throw new IndexOutOfBoundsException();

    char[] chars = new char[length * 2];
    int pos = 0;
    for (int i = 0; i < length; ++i)
    {
      // Masking maps a signed byte onto 0–255, and each byte gives its high nibble and then its
      // low one: -1 becomes 255, then "ff", and 10 becomes "0a".
      int value = bytes[(i + offset)] & 0xFF;
      chars[pos++] = HEX_DIGITS[(value >> 4)];
      chars[pos++] = HEX_DIGITS[(value & 0xF)];
    }
    return new String(chars, 0, length * 2); 
  }

  public static String fileMd5(File file) {  
      MessageDigest messageDigest = null;  
      String result = null;      
      try {  
          messageDigest = MessageDigest.getInstance("MD5");  
          if (messageDigest == null) return null;  
            
          FileInputStream fis = new FileInputStream(file);  
            
          int len = 0;  
          byte[] buf = new byte[8192];             
          // read returns -1 at end of stream; this loop also stops on a zero-length read.
          while ((len = fis.read(buf, 0, buf.length)) > 0) {  
              messageDigest.update(buf, 0, len);  
          }  
          fis.close();  
  
          byte[] bytes = messageDigest.digest();  
          result = toHexString(bytes);  
            
      } catch (Exception e) {  
          // Any exception, such as a missing file or an unavailable algorithm, turns into null.
          return null;  
      }  
      return result;  
  } 
  
  
}
