/*
 * Consumer that casts each value to IsMemberExistData and then sets both shared boolean refs to
 * true.
 */
package com.briribex.cloud.screen.model

import com.briribex.cloud.retrofit.member.v4.data.info.IsMemberExistData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class IsMemberExistConsumer<T>(private val firstFlag: Ref.BooleanRef, private val secondFlag: Ref.BooleanRef) : Consumer<T> {

    override fun accept(data: T) {
        data as IsMemberExistData

        firstFlag.element = true
        secondFlag.element = true
    }
}
