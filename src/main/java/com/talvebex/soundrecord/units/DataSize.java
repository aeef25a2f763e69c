/*
 * Turns a byte count into short text with a unit from B up to TB.
 */
package com.talvebex.soundrecord.units;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataSize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 格式化文件大小, for example 1536 gives "1.5KB"; at most two decimals are kept.
     */
    public static String getFormatSize(double size) {
        int unit = 0;
        // Divides by 1024 until the value falls below 1024 or the unit reaches TB: 1536 becomes
        // 1.5 with KB, and anything larger than TB stays in TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return BigDecimal.valueOf(size).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + UNITS[unit];
    }
}
