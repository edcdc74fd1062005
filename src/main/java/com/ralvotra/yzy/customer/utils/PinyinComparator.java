/*
 * Orders MailModel contacts by their letters field, with "@" always placed first and "#" always
 * placed last.
 */
package com.ralvotra.yzy.customer.utils;

import com.ralvotra.yzy.customer.entity.MailModel;

import java.util.Comparator;

/**
 * 按拼音字母排序，"@" 排在最前，"#" 排在最后
 */
public class PinyinComparator implements Comparator<MailModel> {

    @Override
    public int compare(MailModel o1, MailModel o2) {
        // The equality check comes first, so two "@" or two "#" entries compare as 0 and never as
        // -1. A null letters on either contact throws NullPointerException.
        if (o1.letters.equals(o2.letters)) {
            return 0;
        }
        // For example o1 "@" with o2 "A" gives -1, and o1 "B" with o2 "#" also gives -1. Any other
        // pair falls back to String.compareTo, which compares UTF-16 code units.
        if (o1.letters.equals("@") || o2.letters.equals("#")) {
            return -1;
        } else if (o1.letters.equals("#") || o2.letters.equals("@")) {
            return 1;
        } else {
            return o1.letters.compareTo(o2.letters);
        }
    }

}
