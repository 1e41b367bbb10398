package datastore.state

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Implement this interface to transform internally represented data into the user's data type.
 */
internal interface DataSerializer<T> {

    /**
     * Reads the data from the input stream and returns the initialized object.
     *
     * @param input The input stream to read from
     * @return The possibly null object
     */
    suspend fun readFrom(input: InputStream): T

    /**
     * Writes [t] to [output].
     *
     * @param t Data to be written
     * @param output Stream the data is written to
     */
    @Throws(IOException::class)
    suspend fun writeTo(t: T, output: OutputStream)

    /**
     * The default value of the data.
     */
    val defaultValue: T
}
