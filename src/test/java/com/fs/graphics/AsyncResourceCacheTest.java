/*
 * Checks the background loader. Paths are queued as bytes or images and the loader is started;
 * each take then hands back a loaded result once. It gives null after that, for a path that failed
 * to load, and for a path never queued.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class AsyncResourceCacheTest {

    @Test
    public void queuedEntriesAreTakenOnceAndMissingOnesGiveNull() throws Exception {
        File bytes = File.createTempFile("async", ".bin");
        File image = File.createTempFile("async", ".png");
        bytes.deleteOnExit();
        image.deleteOnExit();
        Files.write(bytes.toPath(), new byte[] {1, 2, 3});
        // A single row of two opaque green pixels, so x=1 can be read after decoding.
        ImageIO.write(GLTestSupport.image(new int[][] {{0xFF00FF00, 0xFF00FF00}}), "png", image);

        AsyncResourceCache.queueBytes(bytes.getPath());
        AsyncResourceCache.queueBytes("no/such/file.bin");
        AsyncResourceCache.queueImage(image.getPath());
        // The byte file is not a decodable image, so takeImage is expected to give null for it.
        AsyncResourceCache.queueImage(bytes.getPath());
        AsyncResourceCache.startLoader();

        // No wait follows startLoader, so this expects takeBytes to return the loaded bytes rather
        // than an early null.
        assertArrayEquals(new byte[] {1, 2, 3}, AsyncResourceCache.takeBytes(bytes.getPath()));
        assertNull(AsyncResourceCache.takeBytes(bytes.getPath()));
        assertNull(AsyncResourceCache.takeBytes("no/such/file.bin"));
        assertNull(AsyncResourceCache.takeBytes("never/queued"));
        assertEquals(0xFF00FF00, AsyncResourceCache.takeImage(image.getPath()).getRGB(1, 0));
        assertNull(AsyncResourceCache.takeImage(image.getPath()));
        assertNull(AsyncResourceCache.takeImage(bytes.getPath()));
    }
}
