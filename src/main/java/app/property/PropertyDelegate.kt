/*
 * Marker interface, typed by owner T and value V, with no members.
 */
package app.property

interface PropertyDelegate<T, V>
