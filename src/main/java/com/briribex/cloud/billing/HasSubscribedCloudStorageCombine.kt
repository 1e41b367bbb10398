package com.briribex.cloud.billing

/**
 * 合併兩個訂閱狀態，任一為 true 即為 true。
 */
internal suspend fun hasSubscribedCloudStorageCombine(
    hasSubscribedCloudStorageInKdanCloud: Boolean,
    hasSubscribedCloudStorageInGooglePlay: Boolean
) = hasSubscribedCloudStorageInKdanCloud || hasSubscribedCloudStorageInGooglePlay
