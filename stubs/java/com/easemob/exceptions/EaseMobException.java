// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served on Maven Central: only the members this app calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
