/* Stand-in for the Tencent OCR SDK (not served here): the ID card result that the SDK hands back. */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String cardNum;
    public String sex;
    public String validDate;
}
