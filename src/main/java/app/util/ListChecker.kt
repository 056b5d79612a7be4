/*
 * Reports whether a given non-null list holds no elements.
 */
package app.util

object ListChecker {
    fun isEmptyList(list: List<Any>): Boolean = list.isEmpty()
}
