package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class RepeatValue(listener: Listener) : RangedValue(listener)
