package youtubemodel

/**
 * Stand-in for the YouTube Data API client library's answer to an upload (see
 * youtube.YoutubeService): the JSON YouTube returned for the uploaded video.
 */
class AuthResult(val json: String)
