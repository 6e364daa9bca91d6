package pe.com.selnelia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SDMath {

    private SDMath() {
    }

    /** Rounds (HALF_UP) to the given number of decimals: round(3.14159, 2) = 3.14. */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
