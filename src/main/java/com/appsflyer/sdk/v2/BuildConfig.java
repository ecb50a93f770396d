package com.appsflyer.sdk.v2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID;
  public static final String BUILD_TYPE;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME;
  public static boolean v2Flag;

  // The string values are stored encoded: each chunk is prefixed by its length
  // and its characters are XOR-ed with a seven-value key.
  static {
    String encoded = "";
    String[] decoded = new String[3];
    int chunkLength = 3;
    int start = 0;
    int count = 0;
    while (true) {
      char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int key;
        switch (charIndex % 7) {
          case 0:
            key = 60;
            break;
          case 1:
            key = 36;
            break;
          case 2:
            key = 56;
            break;
          case 3:
            key = 32;
            break;
          case 4:
            key = 74;
            break;
          case 5:
            key = 8;
            break;
          default:
            key = 19;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ key);
        charIndex++;
      } while (charIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      int next = start + chunkLength;
      if (next >= encoded.length()) {
        break;
      }
      chunkLength = encoded.charAt(next);
      start = next + 1;
    }
    VERSION_NAME = decoded[0];
    APPLICATION_ID = decoded[2];
    BUILD_TYPE = decoded[1];
  }
}
