package com.fs.util;

/**
 * Marker for classes whose names and members must be kept as they are by an obfuscator.
 */
public interface DoNotObfuscate {
}
