/*
 * Prints a message to standard output with a fixed application prefix.
 */
package com.brabenex;

public class MyUtility {
    public static void print(String string) {
        System.out.println("WTM Application Print :: " + string);
    }
}
