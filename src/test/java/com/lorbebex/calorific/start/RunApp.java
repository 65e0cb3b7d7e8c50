/*
 * Runs LaunchApp through JUnitCore, prints each failure's stack trace and then a one-line verdict,
 * and exits with status 0 on success or 1 on failure, so a calling script can read the outcome
 * from the exit code.
 */
package com.lorbebex.calorific.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: `mvn -B -q test-compile exec:java` hands LaunchApp to JUnit, prints how it went and
 * exits (Robolectric's main thread would otherwise keep the JVM alive).
 */
public class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App started." : "App failed to start.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
