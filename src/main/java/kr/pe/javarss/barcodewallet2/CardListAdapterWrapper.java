package kr.pe.javarss.barcodewallet2;

import android.content.Context;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardIconLoader;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;

/**
 * 카드 목록 어댑터
 */
public final class CardListAdapterWrapper extends CardListAdapter {
	/**
	 * Private, so create is the entry point. context_ is set before init, which uses it to resolve
	 * the shared loaders and the base context.
	 */
	private CardListAdapterWrapper(Context ctx) {
		super();
		this.context_ = ctx;
		init();
	}

	private Context context_;

	public static CardListAdapterWrapper create(Context context) {
		return new CardListAdapterWrapper(context);
	}

	private void init() {
        barcodeLoader = ScreenBarcodeLoader.getInstance(context_);
        imageLoader = DefaultCardIconLoader.getInstance(context_);
    context = context_;
  }
}
