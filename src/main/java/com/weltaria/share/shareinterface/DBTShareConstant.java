package com.weltaria.share.shareinterface;

public interface DBTShareConstant {
    /**
     * With the query added, this URL is also used when no "share-v2" business host is configured.
     */
    public static String DOBEST_SHARE_URL = "https://share-v2.share-service.example:8452/ShareServ/getShare.do";
    public static String DOBEST_SHARE_SHAREVERSION = "1.0";
}
