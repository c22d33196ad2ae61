/*
 * Wraps a target object in a dynamic proxy for a given interface and forwards every call to it
 * unchanged.
 */
package com.weltaria.share;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SharePoxyInvocation implements InvocationHandler {

        private final Object shareProxy;

        public SharePoxyInvocation(Object target) {

            this.shareProxy = target;
        }

        /**
         * The proxy uses the target's class loader. If the target is not an instance of the
         * interface, Method.invoke throws IllegalArgumentException.
         */
        public <T> Object getProxyInstance(Class<T> interfaceType) {
            return Proxy.newProxyInstance(
                    shareProxy.getClass().getClassLoader(),
                    new Class<?>[]{interfaceType},
                    this);
        }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Method.invoke wraps any exception the target throws in InvocationTargetException, and
        // this handler passes that wrapper on as it is.
        return method.invoke(shareProxy, args);
    }
}
