/*
 * Decides whether the screen is large by estimating its diagonal in inches from pixel dimensions
 * and display DPI, then comparing it with a 7-inch threshold.
 */
package app.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import net.dorvinex.Logger;

public final class ScreenSize
{
    public static boolean isLargeScreen(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                        getDefaultDisplay();
        int width = 0;
        int height = 0;
        // API 30 and later use the current window bounds; earlier versions use the display's full
        // real size.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics
                    = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getCurrentWindowMetrics();
            width = metrics.getBounds().width();
            height = metrics.getBounds().height();
        } else {
            Point size = new Point();
            display.getRealSize(size);
            width = size.x;
            height = size.y;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        double xinch, yinch;
        // In landscape, width is divided by xdpi; in portrait, width is divided by ydpi and height
        // by xdpi.
        if (width >= height) {
            xinch = (double) width / displayMetrics.xdpi;
            yinch = (double) height / displayMetrics.ydpi;
        } else {
            xinch = (double) width / displayMetrics.ydpi;
            yinch = (double) height / displayMetrics.xdpi;
        }
        // Example: 1080×1920 at 320 dpi gives 3.375 and 6 inches, a diagonal of about 6.88, so the
        // result is false.
        double inch = Math.sqrt(Math.pow(xinch, 2) + Math.pow(yinch, 2));
        Logger.Write(5, "width = " + width + ", heigth = " + height + ", xdpi = "
                + displayMetrics.xdpi + ", ydpi = " + displayMetrics.ydpi + ", inch = " + inch);
        if (inch >= 7.0)
            return true;
        else
            return false;
    }
}
