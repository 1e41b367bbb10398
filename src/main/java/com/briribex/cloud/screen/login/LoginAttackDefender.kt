/*
 * Slows repeated login clicks by keeping recent click timestamps in preferences and suspending the
 * caller for Config.LOGIN_ATTACK_DELAY_FORMULA of the number of recent attempts beyond three.
 */
package com.briribex.cloud.screen.login

import com.briribex.cloud.Config
import com.briribex.cloud.KdanCloudPreferencesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class LoginAttackDefender(
    private val kdanCloudPreferencesRepository: KdanCloudPreferencesRepository
) {
    /**
     * Mirrors the stored records eagerly; until the repository emits, the value is an empty list.
     */
    private val queue = kdanCloudPreferencesRepository.loginRecords.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, emptyList())

    suspend fun tryDelayWhenClickLogin() {
        val nowMillis = System.currentTimeMillis()
        val queueCopy = queue.value.toMutableList().also {
            it.add(nowMillis)
        }
        // Keeps at most 50 timestamps, dropping the oldest from the front.
        while (queueCopy.size > MAX_QUEUE_SIZE)
            queueCopy.removeFirst()

        // Attempts within the last 10 minutes
        val recentLoginCount = queueCopy.filter { it > nowMillis - 600000L }.size
        // Attempts beyond the first 3 are delayed
        val penetrationCount = maxOf(recentLoginCount - 3, 0)

        // With five clicks in ten minutes, this one included, the count is 2; the list is saved
        // before the wait.
        kdanCloudPreferencesRepository.setLoginRecord(queueCopy)

        delay(Config.LOGIN_ATTACK_DELAY_FORMULA(penetrationCount))
    }
}

private const val MAX_QUEUE_SIZE = 50
