/*
 * Stand-in for the Firebase Realtime Database SDK (not served): makes the in-memory
 * replacement's push keys, 8 characters of time then 12 of randomness, so later keys sort after
 * earlier ones.
 */
package com.google.firebase.database;

import java.util.Random;

final class PushKeys {

    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastTime;
    private static final int[] lastRandom = new int[12];

    private PushKeys() {
    }

    static synchronized String next() {
        // The device clock is used here; the SDK uses its estimate of server time.
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            now = lastTime;
            // Same millisecond: count the random part up by one so the order still holds.
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == CHARS.length() - 1) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = RANDOM.nextInt(CHARS.length());
            }
        }
        lastTime = now;
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = CHARS.charAt((int) (time % CHARS.length()));
            time /= CHARS.length();
        }
        for (int i = 0; i < lastRandom.length; i++) {
            key[8 + i] = CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
