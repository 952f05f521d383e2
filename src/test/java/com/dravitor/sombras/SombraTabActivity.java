package com.dravitor.sombras;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Empty shadow: it replaces Robolectric's fake one, so the real TabActivity starts each tab's
 * activity.
 */
@Implements(TabActivity.class)
public class SombraTabActivity extends ShadowActivity {
}
