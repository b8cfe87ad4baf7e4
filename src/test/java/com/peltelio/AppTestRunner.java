/*
 * Robolectric runner for the tests and the start command: starts the stand-in backend before any
 * app class loads (so AppConfig takes its address) and shares the backend's classes with the
 * sandbox, so that tests and the app see one backend.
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
                .build();
    }
}
