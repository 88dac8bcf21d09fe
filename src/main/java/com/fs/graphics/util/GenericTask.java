/*
 * A callback that takes no arguments and returns no result, run through perform.
 */
package com.fs.graphics.util;

/**
 * A piece of work to run later.
 */
public interface GenericTask {
    void perform();
}
