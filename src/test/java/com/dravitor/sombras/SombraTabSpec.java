package com.dravitor.sombras;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow that brings back the real TabHost.TabSpec (see SombraTabActivity). */
@Implements(TabHost.TabSpec.class)
public class SombraTabSpec {
}
