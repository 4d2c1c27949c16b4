/*
 * Builds a new TwiceBackExitHandler on each call. It reads the exit interval from an integer
 * resource and takes the context as the activity to finish.
 */
package kr.pe.javarss.barcodewallet2.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import kr.pe.javarss.barcodewallet2.R;

/** 기본 팩토리 메서드 제공 Back 버튼 핸들러 */
public final class DefaultTwiceBackExitHandler extends TwiceBackExitHandler {

  private Context context;

  private DefaultTwiceBackExitHandler(Context context) {
    this.context = context;
    initFromContext();
  }

  public static DefaultTwiceBackExitHandler getInstance(Context context) {
    return new DefaultTwiceBackExitHandler(context);
  }

  private void initFromContext() {
    exitInterval =
        context.getResources().getInteger(R.integer.twice_back_exit_max_interval); // 종료 딜레이
    // Only an Activity context can be finished. With any other context, activity stays null and
    // only a warning is logged.
    if (context instanceof Activity) {
      activity = (Activity) context; // 호출한 액티비티
    } else {
      Log.w(
          "TwiceBackExitHandler_",
          "Due to Context class "
              + context.getClass().getSimpleName()
              + ", the @RootContext Activity won't be populated");
    }
    // Must run after exitInterval is set, because the handler later clears the pending-exit flag
    // using that delay.
    initHandler(); // 핸들러 초기화
  }
}
