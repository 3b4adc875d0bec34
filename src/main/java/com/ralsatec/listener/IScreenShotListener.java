/*
 * A single callback whose argument is the image's file path as a string.
 */
package com.ralsatec.listener;

/**
 * Receives the path of a screenshot taken by the user.
 */
public interface IScreenShotListener {
    void callback(String imagePath);
}
