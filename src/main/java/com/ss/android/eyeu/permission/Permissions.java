/*
 * Package-private enum of three permission states: granted, denied and not found.
 */
package com.ss.android.eyeu.permission;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
