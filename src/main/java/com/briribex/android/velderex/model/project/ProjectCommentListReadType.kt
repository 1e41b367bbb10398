/*
 * Supplies the ArrayList<ProjectComment> type that ProjectTypeConverter hands to Gson when parsing
 * JSON.
 */
package com.briribex.android.velderex.model.project

import com.google.gson.reflect.TypeToken

class ProjectCommentListReadType : TypeToken<ArrayList<ProjectComment>>()
