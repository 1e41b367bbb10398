/*
 * Supplies the ArrayList<ProjectAudio> type that ProjectTypeConverter hands to Gson when writing
 * JSON.
 */
package com.briribex.android.velderex.model.project

import com.google.gson.reflect.TypeToken

class ProjectAudioListWriteType : TypeToken<ArrayList<ProjectAudio>>()
