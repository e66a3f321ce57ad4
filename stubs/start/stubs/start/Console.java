/*
 * The start: runs the backend stand-in on a free loopback port, points the app at it (the setting
 * children.server) and runs the app under Robolectric from its launcher (ConsoleSession). Steps are
 * read from standard input, one a line; the screen is printed as text after each.
 */
package stubs.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.backend.Backend;

public class Console {

    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/backend-seed.json";
        Backend server = new Backend(seed);
        String base = server.start(0);
        System.setProperty("children.server", base);
        System.out.println("backend stand-in on " + base);
        // Robolectric's native graphics (real pixels for `shot`) ship for x86_64 Linux only.
        if (System.getProperty("os.arch").matches("amd64|x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
