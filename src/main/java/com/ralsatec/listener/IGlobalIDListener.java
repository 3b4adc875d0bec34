/*
 * One callback serves both success and error, so callers must check for empty strings.
 */
package com.ralsatec.listener;

/**
 * Two-value id result; both are "" on error.
 */
public interface IGlobalIDListener {
    void onResult(String id, String extra);
}
