/*
 * Robolectric runner for the tests and the start command: starts the stand-in backend before any
 * app class loads (so AppConfig takes its address) and shares the backend's classes with the
 * sandbox, so that tests and the app see one backend. Each test gets a sandbox of its own, so it
 * starts as a new app process would: the app's singletons from an earlier test (request managers
 * holding that test's context and session) are not carried over.
 */
package com.peltelio;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubbackend.Backend;

public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubbackend")
                .doNotAcquireClass("sandbox.of." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
