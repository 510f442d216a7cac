package com.oa.eastfirst.anim.snow;

import java.util.Random;

class RandomHelper {
    private static final Random random = new Random();

    /**
     * Return a random value from the smaller (inclusive) to the larger (exclusive) of startRange and endRange.
     *
     * @param startRange
     *            range starting value
     * @param endRange
     *            range ending value
     * @return random value in range
     */
    public float nextFloatInRange(float startRange, float endRange) {
        // Argument order does not matter. For example, (4, 2) yields values in [2, 4).
        float minimum = Math.min(startRange, endRange);
        float maximum = Math.max(startRange, endRange);
        return minimum + nextFloatBelow(maximum - minimum);
    }

    /**
     * Return a random value between 0 (inclusive) and range (exclusive).
     *
     * @param range
     *            the range
     * @return random value in range
     */
    public float nextFloatBelow(float range) {
        return random.nextFloat() * range;
    }

    public int nextIntBelow(int range) {
        // A zero or negative range is clamped to 1, so the result is 0 rather than the exception
        // Random.nextInt throws.
        if (range <= 0)
            range = 1;
        return random.nextInt(range);
    }
}
