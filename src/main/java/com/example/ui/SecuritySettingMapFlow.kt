package com.example.ui

import com.example.data.SecuritySetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that sets the upgrade flag on every emitted SecuritySetting,
 * substituting defaults for a missing one.
 */
class SecuritySettingMapFlow(
    private val source: Flow<SecuritySetting?>,
) : Flow<SecuritySetting> {
    override suspend fun collect(collector: FlowCollector<SecuritySetting>) {
        // Each collection wraps the caller's collector anew, so the source is collected once per
        // downstream collector and nothing is shared or cached.
        source.collect(SecuritySettingMapCollector(collector))
    }
}
