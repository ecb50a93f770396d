/*
 * Loads the ttnativecrash native library when the class initializes, then through init registers a
 * newly named log file path and a key with native code. The path is built under the app's cache
 * directory. Only a true result from Register sets the flag that makes later init calls return at
 * once. A failed library load is only logged, so a later Register call fails with
 * UnsatisfiedLinkError, which init's Throwable handler catches.
 */
package com.bytedance.article.common.nativecrash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class NativeCrashInit
{
private static boolean initialized = false;
static
{
	try
	{
		System.loadLibrary("ttnativecrash");
	} catch (UnsatisfiedLinkError e)
	{
		Log.e("womendejia", Log.getStackTraceString(e));
	}
} 
   
  public static void init(Context context,String prefixPath,String fileNamePrefix,String crashKey)
  {
	  // 防止多次调用
      if (!initialized && context != null && !TextUtils.isEmpty(prefixPath) && !TextUtils.isEmpty(fileNamePrefix) && !TextUtils.isEmpty(crashKey))
      {
          try
          {
        	  // If getCrashDir returns null, File(String, String) treats prefixPath as the whole
        	  // path.
        	  File dirCrash = new File(getCrashDir(context), prefixPath);
              if (!dirCrash.exists())
              	dirCrash.mkdirs();
              long unicTimeStamp = System.currentTimeMillis();
              // The millisecond timestamp gives each attempt its own file: prefix "crash_" at 123
              // gives "crash_123.log".
              String fileName = fileNamePrefix + unicTimeStamp + ".log";  
              File stackFile = new File(dirCrash, fileName);
              String filePath;
              if(!TextUtils.isEmpty(filePath = stackFile.getAbsolutePath())) 
              {
                  if(Register(filePath, crashKey))
                  	initialized = true;
              }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
      }
  }

    /**
     * Prefers getCacheDir and falls back to getDir only when that returns null; any Throwable from
     * these calls is swallowed, leaving null as the result.
     */
    private static String getCrashDir(Context context) throws NullPointerException
    {   
      String crashDir = null;

      if (context == null)
        throw new NullPointerException("Context is NUll");

      try
      {
        if (context.getCacheDir() != null)
        {
          crashDir = context.getCacheDir().getPath();
        } else
        {
          File crashDirFile = context
              .getDir(
                  "/data/data/" + context.getPackageName() + "/cache/",
                  0);

          if (crashDirFile != null)
            crashDir = crashDirFile.getPath();
        }
      } catch (Throwable e) {
      
      }

      return crashDir;
    }
    
    
  private static native boolean Register(String path ,String key);
  private static native void makecrash();
  private static native void Unregister();
}
