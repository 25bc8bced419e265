/*
 * Binds an ActorSearchActivity's views. bind looks up each required view by resource id in the
 * given source, casts it to the type of the matching activity field and stores it there. It also
 * sends taps on the search-cancel and search-back images to the activity's click methods. unbind
 * nulls the same eleven fields so the activity stops holding the views. bind must run only after
 * the activity's layout has been inflated, because every lookup is required.
 */
package com.belviTec.AmitabhBachchan.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belviTec.AmitabhBachchan.R;

public class ActorSearchActivity$$ViewBinder<T extends com.belviTec.AmitabhBachchan.Activity.ActorSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field, and where relevant the click method, so a missing
    // view can be reported against the right member.
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lv_main'");
    target.lv_main = finder.castView(view, R.id.lv_main, "field 'lv_main'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
    target.ll_main = finder.castView(view, R.id.ll_main, "field 'll_main'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
    target.ll_search = finder.castView(view, R.id.ll_search, "field 'll_search'");
    // The resource id is spelled iv_search_canclce and the field iv_search_cancle. Both are used
    // as they stand and must match the activity's @Bind and @OnClick annotations.
    view = finder.findRequiredView(source, R.id.iv_search_canclce, "field 'iv_search_cancle' and method 'setSerchCancle'");
    target.iv_search_cancle = finder.castView(view, R.id.iv_search_canclce, "field 'iv_search_cancle'");
    // The click goes through ButterKnife's debouncing listener, which ignores a rapid repeat click
    // before calling setSerchCancle.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setSerchCancle();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_search_back, "field 'iv_search_back' and method 'setSerchBack'");
    target.iv_search_back = finder.castView(view, R.id.iv_search_back, "field 'iv_search_back'");
    // The same debouncing wrapper routes back-image taps to setSerchBack, which closes the screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setSerchBack();
        }
      });
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.iv_back_home, "field 'iv_back_home'");
    target.iv_back_home = finder.castView(view, R.id.iv_back_home, "field 'iv_back_home'");
    view = finder.findRequiredView(source, R.id.tv_header_name, "field 'tv_header_name'");
    target.tv_header_name = finder.castView(view, R.id.tv_header_name, "field 'tv_header_name'");
    view = finder.findRequiredView(source, R.id.ll_songlist, "field 'll_songlist'");
    target.ll_songlist = finder.castView(view, R.id.ll_songlist, "field 'll_songlist'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_activity_song, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_activity_song, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  /**
   * Only the fields are cleared here. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.lv_main = null;
    target.ll_main = null;
    target.ll_search = null;
    target.iv_search_cancle = null;
    target.iv_search_back = null;
    target.et_search = null;
    target.iv_back_home = null;
    target.tv_header_name = null;
    target.ll_songlist = null;
    target.swipeRefreshLayout = null;
    target.adView = null;
  }
}
