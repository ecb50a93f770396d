package com.bytedance.common.utility.phone;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.StringEncoder;
import com.bytedance.article.common.utility.StringUtils2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberHelper {
    public static class NumberEntry {
        public List<String> aliases = new ArrayList<>();
        public String number;
    }

    /**
     * Puts null entries after non-null ones and otherwise orders by the number strings
     * lexicographically.
     */
    private static Comparator<NumberEntry> entryComparator = new Comparator() {
        @Override
        public int compare(Object obj, Object obj2) {
            return compareEntries((NumberEntry) obj, (NumberEntry) obj2);
        }

        public int compareEntries(NumberEntry numberEntry, NumberEntry numberEntry2) {
            if (numberEntry == null) {
                return 1;
            }
            if (numberEntry2 == null) {
                return -1;
            }
            return numberEntry.number.compareTo(numberEntry2.number);
        }
    };
    private static final Pattern nonDigitPattern = Pattern.compile("[^+0-9]");

    public static String getPhoneNumber(TelephonyManager telephonyManager) {
        String str = "";
        String line1Number = telephonyManager.getLine1Number();
        if (TextUtils.isEmpty(line1Number)) {
            line1Number = str;
        } else {
            ArrayList arrayList = new ArrayList();
            // Example: "+86 138-0013-8000" is cleaned to "+8613800138000", matches, and normalizes
            // to "13800138000"; the normalized value only decides whether to return anything,
            // since the raw number is what gets encoded.
            arrayList.add(Pair.create(Pattern.compile("^(\\+86)?(1\\d{10})$"), "$2"));
            if (!TextUtils.isEmpty(normalizeNumber(line1Number, arrayList))) {
                line1Number = StringEncoder.encode(line1Number);
            } else {
                line1Number = str;
            }
        }
        return line1Number;
    }

    /**
     * Returns the rewrite by the first pattern, in list order, that matches the whole cleaned
     * string, or null for empty input, an empty list, or no match.
     */
    private static String normalizeNumber(String str, List<Pair<Pattern, String>> list) {
        if (list == null || list.size() == 0 || StringUtils2.isEmpty(str)) {
            return null;
        }
        // '+' is kept so an international prefix can still be matched.
        str = nonDigitPattern.matcher(str).replaceAll("");
        for (Pair pair : list) {
            Matcher matcher = ((Pattern) pair.first).matcher(str);
            if (matcher.matches()) {
                return matcher.replaceAll((String) pair.second);
            }
        }
        return null;
    }
}
