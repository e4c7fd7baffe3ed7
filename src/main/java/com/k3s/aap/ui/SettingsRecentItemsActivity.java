package com.k3s.aap.ui;

/**
 * Settings opened from the gear icon of the 24-hours list; the same preferences as the main
 * settings screen.
 */
public class SettingsRecentItemsActivity extends SettingsHeaderFragmentActivity {
}
