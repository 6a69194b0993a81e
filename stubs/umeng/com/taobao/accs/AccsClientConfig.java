/* Stand-in for the Umeng/Taobao ACCS channel SDK (not served here): a config built through its Builder; the setters accept their values, nothing reads them. */
package com.taobao.accs;

public class AccsClientConfig {
    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
