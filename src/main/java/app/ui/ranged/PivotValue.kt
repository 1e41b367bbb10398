package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class PivotValue(listener: Listener) : RangedValue(listener)
