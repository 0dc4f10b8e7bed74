/*
 * Reads the default display's metrics once per create() call and keeps the density, the size in dp
 * and two flags that compare that size with the large board size.
 */
package app.util;

import android.util.DisplayMetrics;
import android.view.Display;

import com.quavevan.app.view.game.board.BoardScene;

public class ScreenInfo {

  public final float density;
  public final boolean isLarge;
  public final boolean isWide;
  public final float widthDp;
  public final float heightDp;

  private ScreenInfo(android.support.v7.app.AppCompatActivity activity) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display display = activity.getWindowManager().getDefaultDisplay();
    display.getMetrics(displayMetrics);

    this.density = displayMetrics.density;
    this.widthDp = displayMetrics.widthPixels / this.density;
    // The height loses 25 dp before the checks below; at 1080x1920 px and density 3 this gives 360
    // dp wide and 640 - 25 = 615 dp high.
    this.heightDp = displayMetrics.heightPixels / this.density - 25;

    this.isWide = this.widthDp >= BoardScene.BoardSizes.LARGE_SIZE.width;

    // isLarge needs both width and height to reach the large board size, while isWide checks only
    // the width.
    this.isLarge = this.isWide &&
        this.heightDp >= BoardScene.BoardSizes.LARGE_SIZE.height;

    LogUtil.debug("SCREEN INFO - Width: " + widthDp + ", Height: " + heightDp);
  }

  public static ScreenInfo create(android.support.v7.app.AppCompatActivity activity) {
    return new ScreenInfo(activity);
  }

}
