package kr.pe.javarss.barcodewallet2.common;

import android.widget.Toast;

/** 주어진 {@link Toast}의 즉각적인 취소를 트리거링하는 {@link Runnable}의 구현 */
final class ToastCanceller implements Runnable {

  private final Toast toast;

  private ToastCanceller(Toast toast) {
    this.toast = toast;
  }

  public static Runnable of(Toast toast) {
    return new ToastCanceller(toast);
  }

  @Override
  public void run() {
    toast.cancel();
  }
}
