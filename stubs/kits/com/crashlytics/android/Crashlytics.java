/* Stand-in for the Crashlytics kit, which no registry serves here: it does nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
