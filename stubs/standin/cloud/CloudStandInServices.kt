package standin.cloud

/**
 * The services of the cloud stand-in server, in one place. A service is a StandInHandler in its
 * own file; add it to this list. All share the member directory, so a Bearer token from the member
 * centre names the same member everywhere.
 */
object CloudStandInServices {
    fun handlers(directory: MemberDirectory): List<StandInHandler> {
        val dataCenter = DataCenterStore()
        return listOf(
            MemberCenterHandler(directory),
            NotificationCenterHandler(directory),
            ReceiptCenterHandler(directory),
            DataCenterHandler(directory, dataCenter),
            StickerIndexHandler(),
            GiphyHandler(),
            // Last: it takes any path, but only requests signed for S3.
            S3Handler(dataCenter),
        )
    }
}
