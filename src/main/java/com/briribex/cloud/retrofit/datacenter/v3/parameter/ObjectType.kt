/*
 * String constants for object type values; these use snake_case, unlike ShareableType.
 */
package com.briribex.cloud.retrofit.datacenter.v3.parameter

class ObjectType {
    companion object {
        const val AppFile = "app_file"
        const val DataSource = "data_source"
        const val Folder = "folder"
    }
}
