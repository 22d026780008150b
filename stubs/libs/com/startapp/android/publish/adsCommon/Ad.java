package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK (not rebuilt): the type of the ad handed to AdEventListener.
 */
public class Ad {
}
