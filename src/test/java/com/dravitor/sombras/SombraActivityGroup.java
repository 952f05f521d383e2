package com.dravitor.sombras;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Empty shadow that brings back the real ActivityGroup (see SombraTabActivity). */
@Implements(ActivityGroup.class)
public class SombraActivityGroup extends ShadowActivity {
}
