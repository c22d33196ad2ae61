/*
 * Checks two login helpers against the test app. The first is the parser that turns ShareSDK.xml
 * into one DBTLoginShareConfig per platform name. The second is the login manager's init, which
 * fills the app info from the package, version, channel, device id and build.
 */
package com.weltaria.common.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The login helpers: platform keys from ShareSDK.xml, the app info sent with a login. */
@RunWith(AppTestRunner.class)
public class LoginHelpersTest {

    @Test
    public void xmlUtilReadsWechatQqAndTwitterKeys() {
        Map<String, DBTLoginShareConfig> keys = DBTLoginXmlUtil.getShareSDKInfo(RuntimeEnvironment.getApplication());
        // Exactly three platforms are expected, so an entry added to the XML breaks this count.
        assertEquals(3, keys.size());
        assertEquals("wx_local_app_id", keys.get("Wechat").getAppId());
        assertEquals("wx_local_app_secret", keys.get("Wechat").getAppKey());
        assertEquals("local_qq_app_key", keys.get("QQ").getAppKey());
        assertEquals("local_twitter_consumer_key", keys.get("Twitter").getAppId());
        assertEquals("local_twitter_consumer_secret", keys.get("Twitter").getAppKey());
    }

    @Test
    public void loginManagerFillsAppInfoFromDeviceAndApp() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty anonymous subclass is enough to get an instance whose init can be called.
        DBTLoginManagerCom manager = new DBTLoginManagerCom() {
        };
        manager.init();
        // Gson turns appInfo into a JSON tree, so the fields are checked by their serialized
        // names, such as pkg and chnl.
        JsonObject info = new Gson().toJsonTree(manager.appInfo).getAsJsonObject();
        assertEquals(app.getPackageName(), info.get("pkg").getAsString());
        assertEquals("1.0.0", info.get("appVer").getAsString());
        assertEquals(UserAppHelper.getAppChannel(), info.get("chnl").getAsString());
        assertEquals(UserAppHelper.getDeviceId(false), info.get("deviceId").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.get("osVer").getAsString());
        assertEquals(Build.BRAND, info.get("brand").getAsString());
    }
}
