package com.briribex.cloud.billing

/**
 * 合併兩個訂閱狀態，任一為 true 即為 true。
 */
internal suspend fun hasSubscribedC365OrD365Combine(
    hasSubscribedC365: Boolean,
    hasSubscribedD365: Boolean
) = hasSubscribedC365 || hasSubscribedD365
