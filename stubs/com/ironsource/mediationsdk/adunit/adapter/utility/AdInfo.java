// Stand-in for IronSource LevelPlay SDK (not served): information about a shown ad (none is shown here).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
