/*
 * Resolves each manager interface to one cached instance. getManager tries the registered class
 * name first, then the same name with a Test suffix, then a logging proxy, and caches the first
 * that works. Both maps are guarded by the class lock, because every static method that touches
 * them is synchronized. Calling registerManager after a lookup evicts the cached object, so the
 * next getManager builds the newly named class.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理器注册表：接口按类名注册实现类，取用时反射创建并缓存。
 * 实现类缺失或不可用时使用同包的 "接口名 + Test" 默认实现，也没有时返回只打印日志的代理，从不返回 null。
 */
public class DBTClient {
    private static final String TAG = "DBT-DBTClient";

    /**
     * Maps an interface to its implementation class name; when there is no entry, create receives
     * null and returns null at once.
     */
    private static final Map<Class<?>, String> registered = new HashMap<Class<?>, String>();
    /**
     * Holds the object handed out for each interface, so repeated getManager calls return the same
     * instance until the interface is registered again.
     */
    private static final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>();

    public static synchronized void registerManager(Class<?> itf, String implClassName) {
        registered.put(itf, implClassName);
        // Drops any instance built earlier, so the next getManager honours the new class name
        // instead of returning the old object.
        managers.remove(itf);
    }

    public static synchronized <T> T getManager(Class<T> itf) {
        Object manager = managers.get(itf);
        if (manager == null) {
            manager = create(itf, registered.get(itf));
            if (manager == null) {
                DBTLogger.LogD(TAG, "use test manager for " + itf.getName());
                // getName includes the package, so AppsFlyerManager resolves to
                // com.weltaria.common.managers.AppsFlyerManagerTest.
                manager = create(itf, itf.getName() + "Test");
            }
            if (manager == null) {
                manager = logProxy(itf);
            }
            // Whatever was built, the proxy included, is cached, so a class that becomes loadable
            // later is not retried until registerManager runs again.
            managers.put(itf, manager);
        }
        // The cast cannot fail, because create returns only instances of itf and the proxy
        // implements it.
        return itf.cast(manager);
    }

    private static Object create(Class<?> itf, String className) {
        if (className == null) {
            return null;
        }
        try {
            // Needs a public no-arg constructor. Catching Throwable sends missing classes, linkage
            // errors and constructor failures alike on to the next choice.
            Object obj = Class.forName(className).newInstance();
            // A class that loads but does not implement the interface counts as missing.
            return itf.isInstance(obj) ? obj : null;
        } catch (Throwable e) {
            DBTLogger.LogD(TAG, "manager " + className + " not available: " + e);
            return null;
        }
    }

    private static Object logProxy(final Class<?> itf) {
        return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // equals, hashCode and toString also reach the handler. They are answered by
                // identity and the interface name rather than logged, so the proxy still works as
                // a map key.
                if (method.getDeclaringClass() == Object.class) {
                    return "equals".equals(method.getName()) ? (Object) (proxy == args[0])
                            : "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : itf.getName();
                }
                DBTLogger.LogD(TAG, "no manager for " + itf.getSimpleName() + "." + method.getName());
                Class<?> type = method.getReturnType();
                if (type == String.class) {
                    // String results come back empty rather than null, the same as the Test
                    // fallbacks such as getOAID.
                    return "";
                }
                // 基本类型返回其默认值（false、0），其他返回 null
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            }
        });
    }
}
