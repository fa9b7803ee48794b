package com.parse;

/**
 * The host's part: Parse keeps static state that a second Parse.initialize in the same JVM refuses,
 * so each test's end resets it (package com.parse, where that state is reachable).
 */
public class ParseReset {

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
