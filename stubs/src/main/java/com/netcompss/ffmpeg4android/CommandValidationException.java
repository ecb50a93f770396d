// Stand-in for ffmpeg4android's CommandValidationException: a command line that is no ffmpeg call.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
