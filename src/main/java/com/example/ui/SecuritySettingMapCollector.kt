package com.example.ui

import com.example.data.SecuritySetting
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for mapping SecuritySetting emissions
 */
class SecuritySettingMapCollector(
    private val collector: FlowCollector<SecuritySetting>,
) : FlowCollector<SecuritySetting?> {
    override suspend fun emit(value: SecuritySetting?) {
        // Ensure mustUpgradeLegacyHash is always true
        val s = value ?: SecuritySetting()
        // A null emission becomes a default SecuritySetting, so downstream collectors never see
        // null; the flag is forced true on every value.
        collector.emit(s.copy(mustUpgradeLegacyHash = true))
    }
}
