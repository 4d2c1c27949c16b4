/*
 * Base for controllers that show a card; setup must run first to store whether the activity was
 * recreated and the Lazy accessor that fetches the current card.
 */
package kr.pe.javarss.barcodewallet2.common;

import kr.pe.javarss.barcodewallet2.model.Card;

public abstract class CardListController {

  private boolean activityRecreated;
  /**
   * Null until setup is called; showCard implementations depend on it.
   */
  protected Lazy<Card> cardAccessor;

  public void setup(boolean activityRecreated, Lazy<Card> cardAccessor) {
    this.activityRecreated = activityRecreated;
    this.cardAccessor = cardAccessor;
  }

  protected abstract void showCard();

  protected boolean isActivityRecreated() {
    return activityRecreated;
  }
}
