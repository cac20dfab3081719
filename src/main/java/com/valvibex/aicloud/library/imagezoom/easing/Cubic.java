/*
 * Cubic easing, where start is the initial value and end is the total change added across
 * duration, so easeIn at half the duration yields start plus end times 0.125.
 */
package com.valvibex.aicloud.library.imagezoom.easing;

public class Cubic implements Easing {
    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        time /= duration/2;
        if ((time) < (1))
            return end/2*time*time*time + start;
        time -= 2;
        return end/2*(time*time*time + 2) + start;
    }

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        time = time/duration - 1;
        return end*(time*time*time + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration) {
        time /= duration;
        return end*time*time*time + start;
    }
}
