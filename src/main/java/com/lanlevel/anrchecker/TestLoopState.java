/*
 * The three states of the ANR checker's test loop, which the loop logs as it moves between them.
 */
package com.lanlevel.anrchecker;

public enum TestLoopState {
    Stopped,
    Running,
    StopCalled
}
