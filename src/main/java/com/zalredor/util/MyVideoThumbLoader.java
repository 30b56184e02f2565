/*
 * Declares an empty class with no members; nothing in it can be called.
 */
package com.zalredor.util;

public class MyVideoThumbLoader {
}
