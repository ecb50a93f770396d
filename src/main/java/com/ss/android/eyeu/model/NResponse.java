/*
 * Base reply with message and toast; success is true only for an exact, case-sensitive "success",
 * so a null message gives false.
 */
package com.ss.android.eyeu.model;

public class NResponse {
    public String message;
    public String toast;

    /**
     * 判断是否请求成功
     */
    public boolean success() {
        return "success".equals(message);
    }
}
