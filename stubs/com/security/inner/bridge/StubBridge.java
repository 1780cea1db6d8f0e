package com.security.inner.bridge;

/**
 * Stand-in for the protection runtime's bridge, which no registry serves. It decodes nothing:
 * the data comes back as it was handed in.
 */
public class StubBridge {
    public static Object call(int index, Object... args) {
        return args[0];
    }
}
