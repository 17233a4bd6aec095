/*
 * Butter Knife view binder for ConfigActivity. bind looks up each required view by id in the
 * source, casts it into the matching activity field, and attaches click listeners to the three
 * buttons. Those listeners forward to onChangePassClick, onLogoutClick and onChangeAccountClick.
 * findRequiredView fails when an id is missing from the layout, with the quoted description in the
 * error, so activity_config must contain all five ids. unbind clears the fields so the activity no
 * longer holds the views.
 */
package com.torrania.medicontrol.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrania.medicontrol.R;

public class ConfigActivity$$ViewBinder<T extends ConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_pass_edit, "field 'oldPassEdit'");
    target.oldPassEdit = finder.castView(view, R.id.old_pass_edit, "field 'oldPassEdit'");
    view = finder.findRequiredView(source, R.id.new_pass_edit, "field 'passEdit'");
    target.passEdit = finder.castView(view, R.id.new_pass_edit, "field 'passEdit'");
    view = finder.findRequiredView(source, R.id.change_pass_button, "field 'changePassButton' and method 'onChangePassClick'");
    target.changePassButton = finder.castView(view, R.id.change_pass_button, "field 'changePassButton'");
    // The debouncing listener suppresses rapid repeated clicks, so a double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onChangePassClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onLogoutClick'");
    target.logoutButton = finder.castView(view, R.id.logout_button, "field 'logoutButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onLogoutClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.change_acc_button, "field 'changeAccButton' and method 'onChangeAccountClick'");
    target.changeAccButton = finder.castView(view, R.id.change_acc_button, "field 'changeAccButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onChangeAccountClick(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.oldPassEdit = null;
    target.passEdit = null;
    target.changePassButton = null;
    target.logoutButton = null;
    target.changeAccButton = null;
  }
}
