package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class RotationValue(listener: Listener) : RangedValue(listener)
