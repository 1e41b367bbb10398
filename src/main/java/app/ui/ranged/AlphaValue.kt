package app.ui.ranged

/**
 * It is a [RangedValue] implementation.
 */
class AlphaValue(listener: Listener) : RangedValue(listener)
