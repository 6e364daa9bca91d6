/*
 * Stand-in for Answers (com.crashlytics.android.answers.Answers), which no registry serves any
 * more. Not the vendor's code: a no-op kit that is only handed to Fabric.with.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
