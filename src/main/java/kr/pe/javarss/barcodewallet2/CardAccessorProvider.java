/*
 * Lazy.Getter whose get() returns CardEditActivity's card field at call time, so the editors reach
 * the card through a Lazy accessor instead of holding a reference to it.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Lazy;

final class CardAccessorProvider
        implements Lazy.Getter {

    private final CardEditActivity activity;

    private CardAccessorProvider(CardEditActivity activity) {
        this.activity = activity;
    }

    public static Lazy.Getter create(CardEditActivity activity) {
        return new CardAccessorProvider(activity);
    }

    @Override
    public Object get() {
        return this.activity.getCard();
    }
}
