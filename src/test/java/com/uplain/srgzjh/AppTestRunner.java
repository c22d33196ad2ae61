package com.uplain.srgzjh;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.LocalServer;

/**
 * Runs the app under Robolectric with the local stand-in server up before the Application starts.
 * The server's package is shared with the sandbox, so tests talk to the running server; each test
 * gets its own sandbox, so the app's static state (its singletons and once-only flags) starts fresh,
 * as in a new process.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        LocalServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquireClass("sandbox.per.test." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
