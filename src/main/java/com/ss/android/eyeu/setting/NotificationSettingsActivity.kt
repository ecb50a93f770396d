/*
 * Shows a switch bound to the stored notification-toolbar setting and applies each change at once.
 * Each toggle saves the new value and then starts ToolbarService, which reads that value to show
 * or remove its notification, so the save has to come first.
 */
package com.ss.android.eyeu.setting

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import com.ss.android.eyeu.R
import com.ss.android.eyeu.common.main.AppSettings
import com.ss.android.eyeu.base.BackActivity
import com.ss.android.eyeu.notification.ToolbarService

class NotificationSettingsActivity : BackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        setBarTitle(getString(R.string.settings))

        val shortcutSwitch = findViewById<Switch>(R.id.shortcut_switch) as Switch
        // The switch is set before its listener is attached, so loading the stored value does not
        // restart the service.
        shortcutSwitch.isChecked = AppSettings.getInstance().isNotificationBarOn

        shortcutSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                AppSettings.getInstance().isNotificationBarOn = isChecked
                startService(Intent(applicationContext, ToolbarService::class.java))
            }
        })
    }
}
