package common

/**
 * A mutable play count shared across the restarts of one animation.
 */
class RepeatCounter {
    var count: Int = 0
}
