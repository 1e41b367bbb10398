/*
 * Supplies the ArrayList<ProjectAudio> type that ProjectTypeConverter hands to Gson when parsing
 * JSON.
 */
package com.briribex.android.velderex.model.project

import com.google.gson.reflect.TypeToken

class ProjectAudioListReadType : TypeToken<ArrayList<ProjectAudio>>()
