/* Stand-in for the Umeng/Taobao ACCS channel SDK (not served here): the debug-log switch the app turns off. */
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = true;
}
