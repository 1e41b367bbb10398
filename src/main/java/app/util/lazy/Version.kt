/*
 * Version whose three byte-sized parts are packed into one integer code that drives ordering,
 * equality and hashing.
 */
package app.util.lazy

class Version(val major : Int, val minor: Int, val patch: Int) : Comparable<Version> {
    /**
     * 1.5.10 packs to 65536 + 1280 + 10 = 66826; the init range check keeps parts from
     * overlapping.
     */
    val code = (major shl 16) + (minor shl 8) + patch

    companion object {
        val BASELINE = Version(1, 5, 10)
    }

    init {
        require (major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
    }

    override operator fun compareTo(other : Version) = code - other.code

    override fun equals(other: Any?): Boolean {
        val v = other as? Version
        return v != null && v.code == code
    }

    override fun hashCode(): Int {
        return code
    }

    override fun toString(): String = "$major.$minor.$patch"
}
