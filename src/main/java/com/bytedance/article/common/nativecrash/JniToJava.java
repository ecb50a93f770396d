/*
 * Captures the Java stack of the thread named by threadName, appends it as text to the file at
 * fileName, logs it, and then passes part of that file to every registered StackCallback. A name
 * equal to "main" in any case reads the main looper's thread. Any other name is matched exactly
 * against all live threads, and when nothing matches, the main thread's stack is used under a
 * different header. Callbacks are held in one static list shared by all callers, so they must be
 * registered before getJavaStack runs in order to be told about it.
 */
package com.bytedance.article.common.nativecrash;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JniToJava
{
    /**
     * Callbacks are kept in registration order; registerCallBack refuses null and any callback
     * already present by equals, and nothing here ever removes one.
     */
    private static final List<StackCallback> callbacks = new ArrayList();

    public static void registerCallBack(StackCallback callback)
    {
        if ((callback != null) && (!callbacks.contains(callback)))
            callbacks.add(callback);
    }

    public static void getJavaStack(String threadName, String fileName)
    {
    	// Both arguments must be non-empty; otherwise nothing is written or logged and no callback
    	// runs.
    	if(TextUtils.isEmpty(threadName) || TextUtils.isEmpty(fileName)){
    		return;
    	}
    	
        Object file = null;
        StringBuilder builder = null;
        int j;
        int k;
        StackTraceElement[] stackTrace;
        if ("main".equalsIgnoreCase(threadName))
        {
        	stackTrace = (StackTraceElement[])(Looper.getMainLooper().getThread().getStackTrace());
        	builder = new StringBuilder();
			builder.append("below is native thread corresponding java thread stack:\n");
			// Each frame becomes one "at  " line under a header containing "below is", which
			// readStackFile later uses as its stop marker.
			for (StackTraceElement stackTraceElement : stackTrace) {
				builder.append("at  " + stackTraceElement.toString() + "\n");
			}
        	if(!TextUtils.isEmpty(fileName))
			{
	        	file = new File(fileName);
	        	try {
					appendToFile((File)file, builder.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
        		Log.e("womendejiamain", builder.toString());
			}
        	notifyCallbacks(fileName);
        	return;
        }
        else
        {
            // getAllStackTraces gives a snapshot of live threads; only its key set is used, and
            // the stack of a matching thread is read again at 71.
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            Thread[] threadArray = (Thread[])threads.toArray(new Thread[threads.size()]);
            j = threadArray.length;
            k = 0;
            while (k < j)
            {
                Thread thread = threadArray[k];
                // The comparison is case-sensitive, unlike the "main" check above.
                if (thread.getName().equals(threadName))
            	{
	                stackTrace = thread.getStackTrace();
	                builder = new StringBuilder();
					builder.append("below is native thread corresponding java thread stack:\n");
					for (StackTraceElement stackTraceElement : stackTrace) {
						builder.append("at  " + stackTraceElement.toString() + "\n");
					}
	            	if(!TextUtils.isEmpty(fileName))
					{
	                	file = new File(fileName);
	                	try {
							appendToFile((File)file, builder.toString());
						} catch (IOException e) {
							e.printStackTrace();
						}
	            		Log.e("womendejia", builder.toString());
					}
                	notifyCallbacks(fileName);
					// Returning on the first match means later threads with the same name are
					// never reported.
					return;
            	}
                ++k;
            }
            
            // No Java thread matches the native thread: fall back to the main thread stack
            stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            builder = new StringBuilder();
            // This header also contains "below is", so callbacks stop reading at it as well.
            builder.append("native thread has no java thread below is the main thread stack when native crash:\n");
            for (StackTraceElement stackTraceElement : stackTrace) {
                builder.append("at  " + stackTraceElement.toString() + "\n");
            }
            if(!TextUtils.isEmpty(fileName))
            {
                file = new File(fileName);
                try {
                    appendToFile((File)file, builder.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("womendejiamain", builder.toString());
            }
            notifyCallbacks(fileName);
            return;

        }
    }

    /**
     * Reads back the file that was just appended to and hands its leading text to each non-null
     * callback in list order; it does nothing when there are no callbacks or the path is empty.
     */
    private static void notifyCallbacks(String fileName)
    {
        if ((callbacks == null) || (callbacks.isEmpty()) || (TextUtils.isEmpty(fileName)))
            return;
        File file = new File(fileName);
        try
        {
            String strStack = readStackFile(file);
            // An empty extract, for example when "below is" is on the first line, calls no
            // callback.
            if (!TextUtils.isEmpty(strStack))
            {
                for (StackCallback stackCb: callbacks)
                {
                    if (stackCb != null)
                        stackCb.onStack(strStack);
                }
            }
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Append mode keeps earlier content and creates the file if it is absent; the text gets a
     * trailing newline and is encoded with the platform default charset, and empty text writes
     * nothing.
     */
    private static void appendToFile(File file, String textString) throws IOException
    {
        if ((file == null) || (TextUtils.isEmpty(textString)))
            return;
        
        OutputStream outStream = null;
        try {
        	outStream = new FileOutputStream(file, true);
        	outStream.write((textString + "\n").getBytes());
        } finally {
        	if(outStream != null) {
        		outStream.close();
        	}
        }
    }

    /**
     * Collects lines from the start of the file up to the first one containing "below is",
     * dropping any line that contains "ttnativecrash". Lines are joined with no separator because
     * readLine strips line ends, so "a", "x ttnativecrash", "b", "below is..." yields "ab". A
     * missing file raises IllegalArgumentException, which the IOException handler in
     * notifyCallbacks does not catch.
     */
    private static String readStackFile(File file) throws IOException, IllegalArgumentException{
    	if (file == null || !file.exists()) {
    		throw new IllegalArgumentException("file is not exit");
        }

    	FileReader fileReader = new FileReader(file);
    	BufferedReader reader = new BufferedReader(fileReader);
    	StringBuilder sb = new StringBuilder();
    	String line = "";
		while ((line = reader.readLine()) != null) {
			if(line.contains("below is")) {
				break;
			} else if(!line.contains("ttnativecrash")){
				sb.append(line);
			}
		}
		return sb.toString();
    }
    
    /**
     * Receives the text readStackFile extracted, once for each getJavaStack call that produced
     * non-empty text.
     */
    public static abstract interface StackCallback
    {
        public abstract void onStack(String stack);
    }
}
