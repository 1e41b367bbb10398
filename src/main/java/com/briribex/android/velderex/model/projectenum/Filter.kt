package com.briribex.android.velderex.model.projectenum

/**
 * A pod's colour filter. filterString is the engine's effect config (empty for NONE, which leaves
 * the picture as it is), id is the index the engine gets beside it. The name is what data.plist
 * stores, so renaming a constant changes the saved value.
 */
enum class Filter(val filterString: String, val id: Int) {
    NONE("", 0),
    WATER("@adjust saturation 0.8 @adjust hsl 0.1 0 0.05", 1),
    CLASSIC("@adjust contrast 1.15 @adjust saturation 0.9", 2),
    BW("@adjust saturation 0", 3),
    VINTAGE("@adjust saturation 0.6 @adjust brightness 0.05 @vignette 0.2 0.9", 4),
    FOREST("@adjust hsl 0.15 0.1 0 @adjust contrast 1.05", 5),
    SAND("@adjust hsl -0.05 -0.1 0.05 @adjust brightness 0.05", 6),
    GOLD("@adjust hsl -0.08 0.2 0 @adjust contrast 1.1", 7),
    SKY("@adjust hsl 0.5 0.1 0.05", 8),
    BLUR("@blur lerp 0.5", 9),
    GRASS("@adjust hsl 0.2 0.15 0", 10),
    LICORICE("@adjust saturation 0.3 @adjust contrast 1.3", 11),
    BASALT("@adjust saturation 0.2 @adjust brightness -0.05", 12),
    MALACHITE("@adjust hsl 0.3 0.2 -0.05", 13),
    SATIE("@adjust hsl 0.7 -0.1 0.05", 14),
    CREEK("@adjust hsl 0.45 0 0 @adjust contrast 0.95", 15),
    KYOTO("@adjust hsl -0.1 0.1 0.05 @adjust contrast 1.05", 16),
    BLUE_VELVET("@adjust hsl 0.6 0.2 -0.05", 17),
    VELDE("@adjust hsl 0.05 0.25 0 @adjust contrast 1.2", 18),
    ROSEWOOD("@adjust hsl -0.15 0.1 0", 19),
    THAMES("@adjust saturation 0.5 @adjust hsl 0.55 0 0", 20),
    F13("@adjust exposure 0.2", 21),
    F14("@adjust exposure -0.2", 22),
    F17("@adjust contrast 1.4", 23),
    F20("@adjust contrast 0.7", 24),
    F21("@adjust saturation 1.5", 25),
    F22("@adjust saturation 0.4 @adjust exposure 0.1", 26),
    F41("@adjust hsl 0.25 0 0", 27),
    F44("@adjust hsl 0.75 0 0", 28),
    F48("@adjust sharpen 1", 29),
    F80("@vignette 0.1 0.8", 30)
}
