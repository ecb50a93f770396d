// Stand-in for ffmpeg4android's GeneralUtils: splits command lines and reads the status line that
// LoadJNI leaves in its log.
package com.netcompss.ffmpeg4android;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GeneralUtils {
    public static final String STATUS_PREFIX = "Transcoding Status: ";
    public static final String FINISHED_OK = STATUS_PREFIX + "Finished OK";
    public static final String FAILED = STATUS_PREFIX + "Failed";
    public static final String UNKNOWN = STATUS_PREFIX + "Unknown";

    public static String[] utilConvertToComplex(String command) {
        return command.trim().split("\\s+");
    }

    /**
     * The last status line of the log, or UNKNOWN when there is none or no log.
     */
    public static String getReturnCodeFromLog(String logPath) {
        String status = UNKNOWN;
        try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith(STATUS_PREFIX)) {
                    status = line;
                }
            }
        } catch (IOException e) {
            return UNKNOWN;
        }
        return status;
    }
}
