/*
 * Holds the settings that the remote debug service returns as JSON. A fresh instance supplies the
 * defaults used until a config arrives, and the scheme constants are the values the three scheme
 * fields take.
 */
package com.ss.android.eyeu.event;

public class Configuration {

    public static final int ALBUM_SCHEME_A = 1;
    public static final int ALBUM_SCHEME_B = 2;
    public static final int ALBUM_SCHEME_C = 3;
    public static final int ALBUM_SCHEME_D = 4;

    public static final int LOGIN_SCHEME_A = 1;
    public static final int LOGIN_SCHEME_B = 2;
    public static final int LOGIN_SCHEME_C = 3;

    public static final int GUEST_COLD_START_ORDINAL_ASSIST = 0;
    public static final int GUEST_COLD_START_ORDINAL_LOGIN = 1;

    public boolean enableLogger;
    public boolean enableSysLogger;
    /**
     * By default enableLogger is false, so forwarding logs to the remote debugger stays off until
     * a received config turns it on.
     */
    public boolean enableCustomCertificate = true;
    public String apiUrl;
    public int albumScheme = ALBUM_SCHEME_A;
    public int loginScheme = LOGIN_SCHEME_B;
    public int guestColdStartScheme = GUEST_COLD_START_ORDINAL_ASSIST;
}
