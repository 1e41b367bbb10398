package com.briribex.util

import java.math.BigDecimal

object ConvertUtils {
    private const val KB = 1024L
    private const val MB = KB * 1024
    private const val GB = MB * 1024
    private const val TB = GB * 1024

    /**
     * Convert byte size to memory size
     *
     * @param size Byte size
     * @param precision [kotlin.Int] decimal places, Only accept integer >= 0
     * @return A [kotlin.String] contains a number, calculated by size, and a unit of memory, such as "B", "KB", "MB", "GB", and "TB"
     */
    @Throws(IllegalArgumentException::class)
    fun byteToMemorySize(size: Long, precision: Int = 2): String {
        // Require validation
        if (precision < 0) {
            throw IllegalArgumentException("precision shouldn't be less than zero!")
        }

        // Detect positive or negative
        val cSize = Math.abs(size)
        val sp = if (size < 0) -1 else 1

        // Determine memory unit
        val (memUnit, memScale: Long) = when {
            cSize < KB -> Pair<String, Long>("B", 1)
            cSize < MB -> Pair<String, Long>("KB", KB)
            cSize < GB -> Pair<String, Long>("MB", MB)
            cSize < TB -> Pair<String, Long>("GB", GB)
            else -> Pair<String, Long>("TB", TB)
        }

        // Calc, round, convert
        @Suppress("DEPRECATION")
        return BigDecimal(cSize.toDouble() / memScale * sp)
                .setScale(precision, BigDecimal.ROUND_HALF_EVEN)
                .stripTrailingZeros()
                .toPlainString() + memUnit
    }

}
