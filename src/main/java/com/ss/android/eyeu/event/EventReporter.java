package com.ss.android.eyeu.event;

public class EventReporter extends EventLogger {
}
