/*
 * Orders project comments by ascending time; insertComment sorts each project's comment list with
 * it.
 */
package com.briribex.android.velderex.model.project

import java.util.Comparator

class ProjectCommentTimeComparator : Comparator<ProjectComment> {
    override fun compare(o1: ProjectComment, o2: ProjectComment): Int {
        return compareValues(o1.time, o2.time)
    }

}
