/*
 * Runs one JUnit class through JUnitCore, named by the first argument or AppLauncher by default,
 * prints each failure's header and trace, then a count line, and exits 0 only when every test
 * passed.
 */
package br.com.dravotec.mobile2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start program's main(): runs AppLauncher (a Robolectric JUnit class) through JUnitCore. */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        // Set only when absent, so a value given on the command line with -D wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Class<?> c = Class.forName(args.length > 0 ? args[0] : "br.com.dravotec.mobile2.AppLauncher");
        Result r = JUnitCore.runClasses(c);
        for (Failure f : r.getFailures()) { System.err.println(f.getTestHeader()); System.err.println(f.getTrace()); }
        System.out.println("RunApp: " + r.getRunCount() + " run, " + r.getFailureCount() + " failed, " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
