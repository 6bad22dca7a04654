/*
 * Forwards every shared-preference change to SwitchService.onSettingChanged, passing the service
 * as the context, so the config is reloaded and the changed key is applied to the handle.
 */
package com.zentelin.iphone.sidebar;

import android.content.SharedPreferences;

final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SwitchService service;

    SettingsChangeListener(SwitchService service) {
        this.service = service;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        service.onSettingChanged(service, prefs, key);
    }
}
