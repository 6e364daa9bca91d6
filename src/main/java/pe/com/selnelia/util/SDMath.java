package pe.com.selnelia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SDMath {

    private SDMath() {
    }

    /** Redondea (HALF_UP) a la cantidad de decimales dada: round(3.14159, 2) = 3.14. */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
