package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): the type of every ad handed to
 * the listeners.
 */
public interface Ad {
}
