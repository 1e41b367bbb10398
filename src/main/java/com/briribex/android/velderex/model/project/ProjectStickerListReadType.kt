/*
 * Supplies the ArrayList<ProjectSticker> type that ProjectTypeConverter hands to Gson when parsing
 * JSON.
 */
package com.briribex.android.velderex.model.project

import com.google.gson.reflect.TypeToken

class ProjectStickerListReadType : TypeToken<ArrayList<ProjectSticker>>()
