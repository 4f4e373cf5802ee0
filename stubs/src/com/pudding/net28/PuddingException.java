/*
 * Stand-in for the maker's helper library (network layer): its checked request exception.
 */
package com.pudding.net28;

/** A failed request. */
public class PuddingException extends Exception {

    public PuddingException(String message) {
        super(message);
    }
}
