package com.bratetia.library.uikit.easyfloat.enums

/**
 * Where a float goes when a drag ends: DEFAULT stays where it is dropped, RESULT_HORIZONTAL
 * snaps to the nearer side edge.
 */
enum class SidePattern {
    DEFAULT,
    RESULT_HORIZONTAL
}
