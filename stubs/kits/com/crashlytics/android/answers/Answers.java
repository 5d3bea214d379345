/* Stand-in for the Crashlytics Answers kit, which no registry serves here: it does nothing. */
package com.crashlytics.android.answers;

public class Answers {
}
