package com.dravitor.sombras;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadow that brings back the real TabHost (see SombraTabActivity). */
@Implements(TabHost.class)
public class SombraTabHost extends ShadowViewGroup {
}
