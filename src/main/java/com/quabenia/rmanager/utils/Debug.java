/*
 * Prints an object's string form to standard output while debug is set.
 */
package com.quabenia.rmanager.utils;

public class Debug {

    private static boolean debug = true;
    public static void out(Object o) {
        if(debug) {
            System.out.println(o.toString());
        }
    }
}
