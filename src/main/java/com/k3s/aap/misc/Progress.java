/*
 * Holds one progress message string that is fixed once constructed.
 */
package com.k3s.aap.misc;

public class Progress  {

    public final String message;

    public Progress( String message) {
        this.message = message;
    }

}
