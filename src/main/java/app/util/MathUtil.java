package app.util;

import java.util.List;

public class MathUtil {

  public static float average(List<Number> values) {
    float total = 0;

    for( Number val : values ) {
      total += val.floatValue();
    }

    // An empty list gives NaN here, which roundToThousandths turns into 0.
    return roundToThousandths(total / values.size());
  }

  public static float roundToThousandths(float num) {
    // Example: 1.23456 becomes 1235 / 1000 = 1.235.
    return Math.round(num * 1000F) / 1000F;
  }

}
