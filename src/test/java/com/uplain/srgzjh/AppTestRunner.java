/*
 * Test runner that starts the local server once per test class, keeps the server's classes outside
 * Robolectric's sandbox, gives every test method a sandbox of its own and sets the sandbox's
 * SystemClock wall time to the real time before each test.
 */
package com.uplain.srgzjh;

import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import standin.LocalServer;

/**
 * Runs the app under Robolectric with the local stand-in server up before the Application starts.
 * The server's package is shared with the sandbox, so tests talk to the running server; each test
 * gets its own sandbox, so the app's static state (its singletons and once-only flags) starts fresh,
 * as in a new process. The framework's clock is set to the wall clock that the app's own code reads
 * before the app starts, as the two agree on a device.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the constructor, before any sandbox or Application exists, so the app can
        // reach the server from its first request.
        LocalServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in the standin package come from the runner's own class loader, so the test and
        // the app share one server instance. The extra class name is unique per test method, so
        // each method's configuration differs, and Robolectric, which reuses sandboxes only for
        // equal configurations, builds a fresh one for every test.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquireClass("sandbox.per.test." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Called by reflection on the sandbox's copy of SystemClock; a direct call would reach the
        // runner's copy, which the app never sees. It runs after super.beforeTest so the sandbox
        // is ready.
        ReflectionHelpers.callStaticMethod(sandbox.bootstrappedClass(SystemClock.class), "setCurrentTimeMillis",
                ReflectionHelpers.ClassParameter.from(long.class, System.currentTimeMillis()));
    }
}
