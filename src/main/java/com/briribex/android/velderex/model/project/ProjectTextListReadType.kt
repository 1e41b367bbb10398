/*
 * Supplies the ArrayList<ProjectText> type that ProjectTypeConverter hands to Gson when parsing
 * JSON.
 */
package com.briribex.android.velderex.model.project

import com.google.gson.reflect.TypeToken

class ProjectTextListReadType : TypeToken<ArrayList<ProjectText>>()
