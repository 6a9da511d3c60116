// Stand-in for jPCT (draws nothing, computes no collisions): prints log messages.
package com.threed.jpct;

public class Logger {

    public static void log(String msg, int level) {
        System.out.println(msg);
    }
}
