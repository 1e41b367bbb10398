package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class CurveValue(listener: Listener) : RangedValue(listener)
