/*
 * A callback that takes no arguments and returns nothing, run through invoke.
 */
package com.lanlevel.anrchecker;

public interface TestLoopSimpleCallback {
    void invoke();
}
