package com.ralvotra.yzy.customer.sort

import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import java.util.Comparator

/**
 * Sorts users by initial letter: "@" entries come first, "#" entries come last.
 */
class CompanyUserComparator : Comparator<CompanyUserEntity> {
    override fun compare(o1: CompanyUserEntity, o2: CompanyUserEntity): Int {
        return when {
            o1.letters == o2.letters -> 0
            // Checked before the next rule, so an "@" entry against a "#" entry sorts before it.
            o1.letters == "@" || o2.letters == "#" -> {
                -1
            }
            (o1.letters == "#" || o2.letters == "@") -> {
                1
            }
            else -> {
                // Other letters use plain String order, e.g. "A" before "B".
                o1.letters.compareTo(o2.letters)
            }
        }
    }
}
