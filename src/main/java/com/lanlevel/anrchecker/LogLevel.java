/*
 * The two log levels that the ANR checker's logger takes.
 */
package com.lanlevel.anrchecker;

public enum LogLevel {
    Debug,
    Production
}
