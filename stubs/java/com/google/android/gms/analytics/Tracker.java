package com.google.android.gms.analytics;

/** Stand-in for the analytics service's tracker: records nothing. */
public class Tracker {
}
