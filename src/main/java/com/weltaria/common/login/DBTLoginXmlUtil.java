/*
 * Reads an app id and key pair per platform (Wechat, QQ, Twitter) from the asset ShareSDK.xml and
 * caches them in a static map keyed by tag name. Only the first call parses the file; later calls
 * return the same map, even when it came out empty. A pull parser walks the XML: a start tag named
 * after a platform begins a config, and the matching end tag stores it.
 */
package com.weltaria.common.login;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DBTLoginXmlUtil {
    /**
     * Built on the first call and never reset or reloaded.
     */
    private static Map<String, DBTLoginShareConfig> info;
    public static Map<String, DBTLoginShareConfig> getShareSDKInfo(Context context){
        if (info == null) {
            info = new HashMap<>();
            InputStream raw = null;
            try {
                AssetManager assetManager = context.getResources().getAssets();
                // If open fails, raw stays null and is still passed to parse, which catches any
                // exception it raises.
                raw = assetManager.open("ShareSDK.xml");
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only these three tag names are read; all other elements are skipped.
            List<String> sdkNameList = new ArrayList<>();
            sdkNameList.add("Wechat");
            sdkNameList.add("QQ");
            sdkNameList.add("Twitter");
            parse(raw, sdkNameList);
        }
        return info;
    }

    private static void parse(InputStream inputStream, List<String> sdkNameList){
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventCode = parser.getEventType();
            String nodeName = "";
            DBTLoginShareConfig shareConfig = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if (sdkNameList.contains(parser.getName())) {
                            nodeName = parser.getName();
                            shareConfig = new DBTLoginShareConfig();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                String attrValue = parser.getAttributeValue(i);
                                // Attributes are mapped to two fields: AppId or ConsumerKey gives
                                // appId, and AppKey, ConsumerSecret or AppSecret gives appKey.
                                // When a tag has more than one of these, the later attribute wins.
                                if ("AppId".equals(attrName) || "ConsumerKey".equals(attrName)) {
                                    shareConfig.setAppId(attrValue);
                                } else if ("AppKey".equals(attrName) || "ConsumerSecret".equals(attrName) || "AppSecret".equals(attrName)) {
                                    shareConfig.setAppKey(attrValue);
                                }
                            }
                        }else {
                            // Any other start tag clears nodeName. A config is therefore stored
                            // only if no other tag starts before its end tag, meaning a platform
                            // element with no child elements.
                            nodeName = "";
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // For an element such as Wechat with attributes and no children, START_TAG
                        // fills shareConfig and the following END_TAG for Wechat stores it under
                        // "Wechat".
                        if (shareConfig != null && !TextUtils.isEmpty(nodeName) && nodeName.contains(parser.getName())) {
                            info.put(nodeName, shareConfig);
                        }
                        break;
                    default:
                        break;
                }
                eventCode = parser.next();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
