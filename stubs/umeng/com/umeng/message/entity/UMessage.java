/* Stand-in for the Umeng push SDK (not served here): a push message; only the custom payload the app reads. */
package com.umeng.message.entity;

public class UMessage {
    /** Custom payload (JSON text in this app). */
    public String custom;
}
