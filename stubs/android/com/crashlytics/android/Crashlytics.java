// Stand-in for Crashlytics (crash reporting service, not served): a kit that Fabric takes.
package com.crashlytics.android;

/**
 * Empty in this stub, unlike the real Crashlytics kit, which offers logging and crash-reporting
 * calls.
 */
public class Crashlytics {
}
