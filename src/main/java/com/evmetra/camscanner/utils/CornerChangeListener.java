/*
 * Subclasses implement onCornorChanged, a callback with no arguments or result.
 */
package com.evmetra.camscanner.utils;

/**
 * Told by the crop view every time a corner of the region moves.
 */
public abstract class CornerChangeListener {
    public abstract void onCornorChanged();
}
