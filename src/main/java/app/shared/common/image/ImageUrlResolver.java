package app.shared.common.image;

import app.config.AppConfig;

public class ImageUrlResolver {

    /**
     * A full URL as it is; a path the server handed out (an upload's filepath) against the server's
     * address.
     */
    public static String resolve(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : AppConfig.baseUrl + url.replaceFirst("^/+", "");
    }
}
