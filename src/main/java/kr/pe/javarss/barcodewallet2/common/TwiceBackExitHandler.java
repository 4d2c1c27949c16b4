package kr.pe.javarss.barcodewallet2.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kr.pe.javarss.barcodewallet2.R;

/** 2번의 Back 버튼을 눌렀을 때에 한해 종료하도록 하는 핸들러 */
public class TwiceBackExitHandler {

  /**
   * The second Back press must come within this many milliseconds to exit.
   */
  int exitInterval; // 종료 신호 최대 간격(밀리초)
  Activity activity; // 종료 요청을 호출한 액티비티

  private Handler handler; // 핸들러
  private boolean exitPending = false; // 종료 신호 상태

  void initHandler() {
    handler = new WeakHandler(this);
  }

  /**
   * Message 0 ends the window, so the next Back press starts over.
   */
  private void handleExitMessage(Message msg) {
    switch (msg.what) {
      case 0:
        exitPending = false;
        break;
    }
  }

  /**
   * 백 버튼을 누를 경우 호출한다. 메소드를 통해 종료 조건을 판단한다.
   *
   * @return 액티비티를 종료할 수 있으면 {@code true}
   */
  public boolean handleBackPress() {
    boolean closeable;

    // Requires activity to be set; the second press inside the window finishes it.
    if (exitPending) {
      activity.finish();
      closeable = true;
    } else {
      Context context = activity.getApplicationContext();
      Toast toast = Toast.makeText(context, R.string.info_exit, Toast.LENGTH_SHORT);
      toast.show();
      // The toast is cancelled after 800 ms regardless of its length. This Handler uses the
      // calling thread's Looper.
      new Handler().postDelayed(ToastCanceller.of(toast), 800L);

      exitPending = true;
      // Disarms after exitInterval ms unless a second press arrives first.
      handler.sendEmptyMessageDelayed(0, exitInterval);
      closeable = false;
    }

    return closeable;
  }

  /** {@link TwiceBackExitHandler}를 약한 참조로 들고 메시지를 전달하는 Handler */
  private static class WeakHandler extends Handler {

    private final WeakReference<TwiceBackExitHandler> handlerRef;

    WeakHandler(TwiceBackExitHandler target) {
      handlerRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
      TwiceBackExitHandler target = handlerRef.get();

      if (target != null) {
        target.handleExitMessage(msg);
      }
    }
  }
}
