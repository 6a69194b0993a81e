package com.app.business.image;

import app.config.AppConfig;

public class ImageUrlResolver {

    /** An absolute URL as it is; a server path against AppConfig.baseUrl. */
    public static String resolve(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AppConfig.baseUrl + url.replaceFirst("^/+", "");
    }
}
