/*
 * Card list screen with a navigation drawer and title search. setupDrawer sets the title, the
 * drawer toggle, the slide listener and the navigation menu, then runs image migration, whose
 * callback reloads the list. searchQuery holds the submitted query. It is set on submit, cleared
 * when search closes, and applied again whenever the list reloads, whether from migration, bus
 * events or search view binding. Back first closes the drawer, then leaves search, and otherwise
 * goes to the two-press exit handler. Navigation items open the add, order, settings and info
 * screens.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.common.BusEvent;
import kr.pe.javarss.barcodewallet2.common.EventBusAware;
import kr.pe.javarss.barcodewallet2.common.LifecycleAware;
import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.common.TwiceBackExitHandler;
import kr.pe.javarss.barcodewallet2.util.LocaleUtils;

/**
 * 카드 목록 화면
 */
public class MainActivity extends BaseActivity implements LifecycleAware, EventBusAware {

  // columns -----------------------------------------------------------------

  ImageMigrator imageMigrator;
  TwiceBackExitHandler backPressHandler;
  NavigationView navigationView;
  DrawerLayout drawerLayout;
  LinearLayout drawerContent;
  CardListFragment cardListPresenter;

  private SearchView searchView;
  /**
   * Only a submit sets this, so typing alone never filters. Null or empty means the full list.
   */
  String searchQuery;
  private ActionBarDrawerToggle drawerToggle;

  // ------------------------------------------------------------------------
  // Event Handlers
  // ------------------------------------------------------------------------

  void setupDrawer() {
    setTitleResource(R.string.title_card_list_all);

    // Both accessibility strings use the app name.
    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
    drawerLayout.addDrawerListener(drawerToggle);
    // A second listener, separate from the toggle, that moves the drawer content while sliding.
    drawerLayout.addDrawerListener(new DrawerListener());
    setupNavigation();

    imageMigrator.migrateIfNeeded(new Refreshable() {
      public void refresh() {
        refreshCards();
      }
    });
  }

  final void refreshCards() {
    // Loading comes before filtering, so the query applies to the fresh data.
    cardListPresenter.loadCards();
    // After a first start's migration this runs once the search view is bound, so it shows the list.
    cardListPresenter.filterCards(searchQuery);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Syncs the toggle icon with the drawer's open or closed state once the state is restored.
    drawerToggle.syncState();
  }

  @Override
  protected void closeActivity() {
    // Opens the drawer instead of closing the screen. If the drawer is already open, nothing
    // happens.
    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  // 메뉴 관련 로직
  void bindSearchView(MenuItem searchMenuItem) {
    searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setOnQueryTextListener(queryListener);
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        return onSearchClosed();
      }
    });
    // 현재 검색어가 있다면 검색 모드 유지
    if (TextUtils.isEmpty(searchQuery)) {
      // With no query, the full list is shown.
      cardListPresenter.filterCards(null);
    } else {
      // Expanding and then submitting the stored query calls onQueryTextSubmit, which filters the
      // list again.
      searchView.setIconified(false);
      searchView.setQuery(searchQuery, true);
    }
  }

  private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextSubmit(String query) {
      searchQuery = query;
      cardListPresenter.filterCards(query);
      searchView.clearFocus();
      return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      // Returning false leaves text changes to SearchView, so the list is not filtered while
      // typing.
      return false;
    }
  };

  final boolean onSearchClosed() {
    cardListPresenter.filterCards(null);
    searchQuery = null;
    // Returning false lets SearchView carry out its default close.
    return false;
  }

  @Override
  public void onBackPressed() {
    // Back acts in this order: it closes the drawer, or exits search, or finally asks the exit
    // handler.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else if (!searchView.isIconified()) {
      // The query is cleared without submitting, then the view collapses.
      searchView.setQuery("", false);
      searchView.setIconified(true);
    } else {
      backPressHandler.handleBackPress();
    }
  }

  @Subscribe
  public void refresh(BusEvent event) {
    // A barcode size change only redraws the rows. Every other event reloads the cards and then
    // applies the current query again.
    if (event.type == BusEvent.EventType.BARCODE_SIZE_CHANGED) {
      cardListPresenter.refreshAdapter();
    } else {
      cardListPresenter.loadCards();
      // 검색 모드 유지
      cardListPresenter.filterCards(searchQuery);
    }
  }

  // ------------------------------------------------------------------------
  // Private Methods
  // ------------------------------------------------------------------------

  private final class DrawerListener implements DrawerLayout.DrawerListener {
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
      // For example, a drawer 300 px wide at slideOffset 0.5 shifts the content by 150 px.
      float moveX = drawerView.getWidth() * slideOffset;
      drawerContent.setTranslationX(moveX);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
      // Removes focus from an open search field while the drawer is shown.
      if (searchView != null && !searchView.isIconified()) {
        searchView.clearFocus();
      }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
  }

  private void setupNavigation() {
    // The info item is shown only for a Korean locale.
    if (!LocaleUtils.isKoreanLocale(getApplicationContext())) {
      navigationView.getMenu().findItem(R.id.menu_info).setVisible(false);
    }

    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(MenuItem item) {
        return MainActivity.this.onNavigationItemSelected(item);
      }
    });
  }

  private boolean onNavigationItemSelected(MenuItem item) {
    // Ids not listed fall through, yet true is still returned, so every selection counts as
    // handled.
    switch (item.getItemId()) {
      // 상단
      case R.id.menu_add_card:// 카드 추가
        AddCardActivity_.intentBuilder(this).start();
        break;
      case R.id.menu_add_group:// 그룹 추가
        AddGroupActivity_.intentBuilder(this).start();
        break;
      case R.id.menu_order:// 순서 변경
       CardOrderActivity_.intentBuilder(this).start();
        break;
      // 하단
      case R.id.menu_settings://설정
        SettingsActivity_.intentBuilder(this).start();
        break;
      case R.id.menu_info:// 앱 정보
        AboutActivity_.intentBuilder(this).start();
        break;
    }
    return true;
  }
}
