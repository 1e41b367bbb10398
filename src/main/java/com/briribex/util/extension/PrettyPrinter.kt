/*
 * Renders an object graph as indented text into an Appendable, choosing by runtime type.
 * Collections, maps and arrays are bracketed lists, strings are quoted and wrapped if long, and
 * other objects are read field by field through reflection. Cycles are found with identity hash
 * codes kept for the current recursion path. An object reached again while it is still being
 * printed gets a cycle message, and an id tag is written after the object closes.
 */
package com.briribex.util.extension

import java.lang.reflect.Modifier
import java.text.BreakIterator
import java.util.UUID

internal class PrettyPrinter(
    private val tabSize: Int,
    private val writeTo: Appendable,
    private val wrappedLineWidth: Int
) {
    /**
     * One line-break iterator is shared by every wordWrap call; each call resets it with setText.
     */
    private val lineInstance = BreakIterator.getLineInstance()

    /**
     * Holds only objects on the current recursion path, because entries are removed on return. The
     * same object in two sibling branches is therefore printed fully both times.
     */
    private val visited = LinkedHashSet<Int>()
    /**
     * Records objects that were hit again while still on the path, so an id tag is written after
     * they close.
     */
    private val revisited = LinkedHashSet<Int>()

    fun prettyPrint(obj: Any?) {
        prettyPrintAny(obj)
        writeLine()
    }

    /**
     * staticMatchesParent is true for a static field whose type is its declaring class, for
     * example a singleton instance field. It prints a placeholder instead of recursing forever.
     */
    private fun prettyPrintAny(obj: Any?, currentDepth: Int = 0, staticMatchesParent: Boolean = false) {
        val hash = System.identityHashCode(obj)

        if (obj != null && staticMatchesParent) {
            write(obj.javaClass.simpleName + ".<static cyclic class reference>")
            return
        }

        // Atomic values skip the cycle check, since equal boxed numbers or nulls can legitimately
        // repeat.
        if (!obj.isAtomic()) {
            if (visited.contains(hash)) {
                write("cyclic reference detected for $hash")
                revisited.add(hash)

                return
            }
        }

        visited.add(hash)

        // Order matters: String is matched before the general branch, and Iterable and Map before
        // the reflective plain-object fallback.
        when (obj) {
            is Iterable<*> -> prettyPrintIterable(obj, currentDepth)
            is Map<*, *> -> prettyPrintMap(obj, currentDepth)
            is String -> prettyPrintString(obj, currentDepth)
            is Enum<*> -> prettyPrintEnum(obj)
            // handle atomics
            is Any? -> when {
                obj.isAtomic() -> prettyPrintAtomic(obj)
                // Primitive arrays become lists so they share the bracketed list layout.
                obj is ByteArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is CharArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is ShortArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is IntArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is LongArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is FloatArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is DoubleArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is BooleanArray -> prettyPrintIterable(obj.toList(), currentDepth)
                obj is Array<*> -> prettyPrintIterable(obj.toList(), currentDepth)
                // handle other non-generic types
                obj is Any -> prettyPrintPlainObject(obj, currentDepth)
            }
        }

        visited.remove(hash)

        if (revisited.contains(hash)) {
            // The backslash keeps the dollar sign literal, so the output reads "[$id=" followed by
            // the hash, matching the earlier cycle message.
            write("[\$id=$hash]")
            revisited.remove(hash)
        }
    }

    /**
     * Writes the first element, then a separator and newline before each following one, then a
     * final newline. It closes with padding at the caller's depth so the closing bracket lines up.
     * An empty input writes only that padding.
     */
    private fun <T> prettyPrintContents(
        iterable: Iterable<T>,
        currentDepth: Int,
        separator: String = "",
        f: T.() -> Unit
    ) {
        val list = iterable.toList()
        if (list.isNotEmpty()) {
            f.invoke(list.first())
            list.drop(1).forEach {
                writeLine(separator)
                f.invoke(it)
            }
            writeLine()
        }
        write(padding(currentDepth))
    }

    private fun prettyPrintPlainObject(obj: Any, currentDepth: Int) {
        val nextDepth = currentDepth + 1
        val prefix = padding(nextDepth)
        writeLine(obj.javaClass.simpleName + "(")
        val clazz = obj.javaClass
        // Compiler-generated synthetic fields are left out.
        val declaredFields = clazz.declaredFields.filterNot { it.isSynthetic }

        prettyPrintContents(declaredFields, currentDepth) {
            val parentStatic = Modifier.isStatic(modifiers) && type == clazz
            isAccessible = true
            write("$prefix$name = ")
            prettyPrintAny(get(obj), nextDepth, parentStatic)
        }

        write(')')
    }

    private fun prettyPrintIterable(obj: Iterable<*>, currentDepth: Int) {
        val nextDepth = currentDepth + 1
        val prefix = padding(nextDepth)
        writeLine('[')

        prettyPrintContents(obj, currentDepth, ",") {
            write(prefix)
            prettyPrintAny(this, nextDepth)
        }
        write(']')
    }

    private fun prettyPrintMap(obj: Map<*, *>, currentDepth: Int) {
        val nextDepth = currentDepth + 1
        val prefix = padding(nextDepth)

        writeLine('{')

        prettyPrintContents(obj.entries, currentDepth, ",") {
            write(prefix)
            prettyPrintAny(key, nextDepth)
            write(" -> ")
            prettyPrintAny(value, nextDepth)
        }

        write('}')
    }

    private fun prettyPrintString(obj: String, currentDepth: Int) {
        val nextDepth = currentDepth + 1
        // A negative width, which is the extension's default, turns wrapping off.
        if (wrappedLineWidth >= 0 && obj.length > wrappedLineWidth) {
            writeLine("\"\"\"")
            writeLine(wordWrap(obj, padding(nextDepth)))
            write("${padding(currentDepth)}\"\"\"")
        } else {
            write("\"$obj\"")
        }
    }

    private fun prettyPrintEnum(obj: Enum<*>) {
        write("${obj.javaClass.simpleName}.$obj")
    }

    private fun prettyPrintAtomic(obj: Any?) {
        write("$obj")
    }

    private fun writeLine(str: Any? = "") {
        writeTo.appendln("$str")
    }

    private fun write(str: Any?) {
        writeTo.append("$str")
    }

    /**
     * Splits the text at line-break opportunities and packs the pieces greedily. With width 10,
     * "hello world again" gives "hello ", "world " and "again". The first piece has 6 characters,
     * and adding 6 more would make 12, so a new line starts; each piece ends up on its own line. A
     * piece longer than the width is never split.
     */
    private fun wordWrap(text: String, padding: String): String {
        val lineParts = mutableListOf<String>()
        val linesAndSeparators = mutableListOf<MutableList<String>>()

        lineInstance.setText(text)
        var start: Int = lineInstance.first()
        var end: Int = lineInstance.next()
        while (end != BreakIterator.DONE) {
            lineParts.add(text.substring(start, end))
            start = end
            end = lineInstance.next()
        }
        linesAndSeparators.add(mutableListOf<String>())
        var currentLine = 0
        linesAndSeparators[currentLine].add(lineParts[0])
        lineParts.drop(1).forEach {
            // The length is measured without the padding, so padded lines can run past the width.
            val currentLineLength = linesAndSeparators[currentLine].joinToString(separator = "").length
            if (wrappedLineWidth < 0 || currentLineLength + it.length <= wrappedLineWidth) {
                linesAndSeparators[currentLine].add(it)
            } else {
                currentLine++
                linesAndSeparators.add(mutableListOf(it))
            }
        }

        return linesAndSeparators.flatMap {
            listOf("$padding${it.joinToString(separator = "")}")
        }.joinToString("\n")
    }

    /**
     * Padding an empty string yields only spaces; level 2 with tabSize 4 gives 8 spaces.
     */
    private fun padding(indentLevel: Int = 0) = "".padStart(indentLevel * tabSize)

    private fun Any?.isAtomic() = this == null || this is Char || this is Number || this is Boolean || this is UUID
}
