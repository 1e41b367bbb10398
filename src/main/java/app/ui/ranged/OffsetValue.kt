package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class OffsetValue(listener: Listener) : RangedValue(listener)
