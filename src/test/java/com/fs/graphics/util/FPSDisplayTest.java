/*
 * Checks that FPSDisplay shows the number of update calls once a second has passed, reading the
 * text back through the coded font page.
 */
package com.fs.graphics.util;

import static org.junit.Assert.*;

import com.fs.graphics.GLTestSupport;

import org.junit.Test;

public class FPSDisplayTest {

    @Test
    public void showsTheFramesCountedInTheLastSecond() throws Exception {
        GLTestSupport.open();
        GLTestSupport.codePage();
        FPSDisplay fps = new FPSDisplay();
        fps.update(0);
        fps.update(0);
        // The sleep lets a full second pass before the third update, and the shown count includes
        // all three.
        Thread.sleep(1000);
        fps.update(0);
        fps.render(10, 100);
        assertEquals("FPS: 3", GLTestSupport.readText(90));
    }
}
