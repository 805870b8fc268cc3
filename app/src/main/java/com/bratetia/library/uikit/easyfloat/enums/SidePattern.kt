package com.bratetia.library.uikit.easyfloat.enums

/**
 * Where a float sits: DEFAULT where its gravity puts it, RESULT_HORIZONTAL at the nearer side
 * edge, MSG_TOP across the top as a message card.
 */
enum class SidePattern {
    DEFAULT,
    RESULT_HORIZONTAL,
    MSG_TOP
}
