/* Stand-in backend for tests and local runs: one registered merchant account. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Merchant {
    public final String merchantId;
    public final String merchantCode;
    public String phone;
    /** "yyyyMMdd", as the merchant-info screen reads it. */
    public final String registerTime;
    public String password;
    /** Free-form profile fields, merged over the defaults of merchant/merchantDetail. */
    public final JsonObject profile = new JsonObject();
    /** Messages sent to this merchant, oldest first. */
    public final List<Message> messages = new ArrayList<>();
    /** The last location the app uploaded: latitude, longitude; null until then. */
    public double[] location;
    /** Settled trades waiting to be merged (MergeApi), oldest first. */
    public final List<JsonObject> entryOrders = new ArrayList<>();
    /** Merged entry records, newest first; each keeps its trades under "orders". */
    public final List<JsonObject> entryRecords = new ArrayList<>();
    /** Authenticated magnetic-stripe and credit cards (the app's BankInfo), in the order added. */
    public final List<JsonObject> transCards = new ArrayList<>(), creditCards = new ArrayList<>();
    /** Merchant authentication saved so far (AuthStepApi): "step" and "stepOne" to "stepFour". */
    public final JsonObject auth = new JsonObject();

    Merchant(String merchantId, String merchantCode, String phone, String password, String registerTime) {
        this.merchantId = merchantId;
        this.merchantCode = merchantCode;
        this.phone = phone;
        this.password = password;
        this.registerTime = registerTime;
    }
}
