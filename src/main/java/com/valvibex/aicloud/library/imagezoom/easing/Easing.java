/*
 * Contract for easing curves that map elapsed time to a value between start and start plus end.
 */
package com.valvibex.aicloud.library.imagezoom.easing;

@SuppressWarnings("unused")
public interface Easing {
    double easeInOut(double time, double start, double end, double duration);
    double easeIn(double time, double start, double end, double duration);
    double easeOut(double time, double start, double end, double duration);
}
