/*
 * Base activity that attaches optional helpers according to marker interfaces the subclass
 * implements. A LifecycleAware subclass gets a BrightnessController that applies brightness on
 * resume and restores it on pause. An EventBusAware subclass is registered on the shared
 * DefaultEventBus after creation and unregistered on destroy. The class also records whether
 * onSaveInstanceState has run, and wraps toolbar and title setup.
 */
package kr.pe.javarss.barcodewallet2.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import kr.pe.javarss.barcodewallet2.manager.BrightnessController;
import kr.pe.javarss.barcodewallet2.manager.BrightnessManager;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

  protected Toolbar toolbar;
  protected boolean stateSaved = false;

  private BrightnessController lifecycleHelper;
  private AppEventBus eventBus;

  protected AppEventBus getEventBus() {
    return eventBus;
  }

  protected boolean isStateSaved() {
    return stateSaved;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (this instanceof LifecycleAware) {
      lifecycleHelper = BrightnessManager.create(this);
    }

    if (this instanceof EventBusAware) {
      eventBus = DefaultEventBus.getInstance(this);
    }

    super.onCreate(savedInstanceState);
    // Registration comes after super.onCreate, and onDestroy unregisters before super.onDestroy,
    // so the bus delivers to this activity only between those two points.
    if (eventBus != null) eventBus.register(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Set before the superclass call and never cleared in this class, so once it is true it stays
    // true for this instance.
    stateSaved = true;
    super.onSaveInstanceState(outState);
  }

  protected void setupToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  protected void setTitleResource(int resource) {
    getSupportActionBar().setTitle(resource);
  }

  protected void setTitleText(String title) {
    getSupportActionBar().setTitle(title);
  }

  protected void closeActivity() {
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (lifecycleHelper != null) lifecycleHelper.restoreBrightness();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (lifecycleHelper != null) lifecycleHelper.applyBrightness();
  }

  @Override
  protected void onDestroy() {
    if (eventBus != null) eventBus.unregister(this);
    super.onDestroy();
  }
}
