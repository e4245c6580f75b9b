/*
 * Read access to a screen's touch count, position, size, density, zoom and session, with setters
 * for state and scale.
 */
package com.lanvotro.instrument.internal;

public interface ScreenState {
    int getTouchCount();

    void setState(int state);

    int getX();

    int getY();

    int getWidth();

    int getHeight();
    
    float getDensity();
    
    float getZoom();
    
    TouchTarget getSession();

    boolean isActive();

    void setScale(float scale);
}
