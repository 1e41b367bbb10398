/*
 * Converts fax records in both directions between FaxDataModel or FaxItemModel and the iap v4
 * FaxData or FaxData.FaxItem types. Building FaxData copies the fields as they are and turns the
 * recipient array into a list. toFaxDataModel turns the list back into an array and normalises the
 * date through parseTimeZoneIfNeed and reformatTimeZoneString. Every mapper returns null for a
 * null receiver, and nested fax items go through the matching item mapper.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.FaxDataModel
import com.briribex.cloud.model.converter.FaxItemModel
import com.briribex.cloud.retrofit.iap.v4.common.FaxData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

fun FaxDataModel?.buildFaxDataFromFaxDataModel(): FaxData? {
    return this?.let {
        // The date and pagescount pass through unchanged in this direction, whereas toFaxDataModel
        // reformats the date and narrows the count with toInt().
        FaxData(
                faxID = it.faxID,
                date = it.date,
                recipient = it.recipient?.toList(),
                filename = it.filename,
                fileProjectID = it.fileProjectID,
                pagesCount = it.pagescount,
                faxItem = it.faxItem.buildFaxItemFromFaxItemModel()
        )
    }
}

fun FaxItemModel?.buildFaxItemFromFaxItemModel(): FaxData.FaxItem? {
    return this?.let {
        FaxData.FaxItem(
                subject = it.subject,
                transactionID = it.transactionID,
                destinationFax = it.destinationFax,
                postponeTime = it.postponeTime,
                completionTime = it.completionTime,
                pagesSubmitted = it.pagesSubmitted,
                pagesSent = it.pagesSent,
                sendFaxResult = it.sendfaxResult,
                duration = it.duration,
                remoteCSID = it.remoteCSID,
                status = it.status,
                submitTime = it.submitTime
        )
    }
}

fun FaxData?.toFaxDataModel(): FaxDataModel? {
    this ?: return null
    // The date is normalised through parseTimeZoneIfNeed, so the model holds the device-local
    // pattern whenever either of its parses succeeds.
    return FaxDataModel(
            this.faxID,
            this.date.parseTimeZoneIfNeed(),
            this.recipient?.toTypedArray(),
            this.filename,
            this.fileProjectID,
            this.faxItem.toFaxItemModel()
    ).apply {
        // this@toFaxDataModel is needed because the bare this inside apply is the new
        // FaxDataModel; pagescount is set only when the source count is non-null.
        this@toFaxDataModel.pagesCount?.let { count -> pagescount = count.toInt() }
    }
}


private fun String?.parseTimeZoneIfNeed(): String? {
    return this?.let {
        // Both formatters use the default locale and, as SimpleDateFormat does when no zone is
        // set, the default time zone, so the reformatted string is expressed in the device's zone.
        val completeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
        val deviceLocalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault())
        // A string that already matches the device-local pattern is returned untouched. Only a
        // parse failure sends it down the ISO path, where the fractional seconds are stripped
        // first because the XXX pattern has no field for them.
        return try {
            deviceLocalFormat.parse(this)
            this
        } catch (e: ParseException) {
            // A ParseException thrown by this second parse is not caught here and reaches the
            // caller.
            completeFormat.parse(this.reformatTimeZoneString())?.let { date ->
                deviceLocalFormat.format(date)
            } ?: this
        }
    }
}

private fun String.reformatTimeZoneString(): String {
    // Drops the fractional seconds between '.' and the zone offset sign

    var startIndex = this.length
    var endIndex = this.length
    if (this.contains(".")) {
        startIndex = this.indexOf('.')
    }
    // A 'Z' marks the zone directly. Without a '+' or 'Z', the last '-' is taken as a negative
    // offset sign, since the date's own '-' signs come earlier.
    if (this.contains("+")) {
        endIndex = this.indexOf('+')
    } else if (this.contains("Z")) {
        endIndex = this.indexOf('Z')
    } else if (this.contains("-")) {
        endIndex = this.lastIndexOf('-')
    }
    // Example: for a value ending in ':05.123+08:00', startIndex is the '.' and endIndex the '+',
    // so '.123' is cut, leaving ':05+08:00'. Without a '.', startIndex stays at the length and the
    // string comes back unchanged.
    if (startIndex < endIndex) {
        val tmp = this.substring(startIndex, endIndex)
        // replace removes every occurrence of the slice, not only the one found at startIndex.
        return this.replace(tmp, "")
    } else {
        return this
    }
}

private fun FaxData.FaxItem?.toFaxItemModel(): FaxItemModel? {
    return this?.let {
        FaxItemModel().apply {
            // that aliases the new FaxItemModel, so each line reads target = source, with it being
            // the FaxData.FaxItem.
            val that = this
            that.subject = it.subject
            that.transactionID = it.transactionID
            that.destinationFax = it.destinationFax
            that.postponeTime = it.postponeTime
            that.completionTime = it.completionTime
            that.pagesSubmitted = it.pagesSubmitted
            that.pagesSent = it.pagesSent
            that.sendfaxResult = it.sendFaxResult
            that.duration = it.duration
            that.remoteCSID = it.remoteCSID
            that.status = it.status
            that.submitTime = it.submitTime
        }
    }
}
