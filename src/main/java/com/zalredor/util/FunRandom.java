/*
 * Builds random strings of decimal digits from one Random shared by all calls.
 */
package com.zalredor.util;

import java.util.Random;

public class FunRandom {

    private static final Random RANDOM = new Random();

    /**
     * 生成 length 位数字（只含数字）
     */
    public static String getRandomNum(int length) {
        StringBuilder sb = new StringBuilder();
        // Each digit is drawn from 0 to 9 on its own, so leading zeros occur; a length of 0 or
        // less gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
