/*
 * Connects AssistFragment to its layout when ButterKnife.bind runs. It fills the four view fields,
 * wires the start_game button to startGame and loads the netstate string array. unbind clears the
 * views and the click listener. Each required lookup throws, quoting its description, if the view
 * is missing or has another type.
 */
package com.melvabex.assist.ui;

import android.support.annotation.CallSuper;
import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class AssistFragment_ViewBinding implements Unbinder {
  private AssistFragment target;

  private View startGameView;

  @UiThread
  public AssistFragment_ViewBinding(final AssistFragment fragment, View source) {
    this.target = fragment;

    fragment.functionGridView = Utils.findRequiredViewAsType(source, R.id.function_grid, "field 'functionGridView'", GridView.class);
    fragment.timeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTextView'", TextView.class);
    fragment.networkStateTextView = Utils.findRequiredViewAsType(source, R.id.info, "field 'networkStateTextView'", TextView.class);
    fragment.unitTextView = Utils.findRequiredViewAsType(source, R.id.unit, "field 'unitTextView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.start_game, "method 'startGame'");
    startGameView = view;
    // DebouncingOnClickListener collapses clicks that arrive in quick succession into one call to
    // startGame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.startGame(view);
      }
    });
    Context context = source.getContext();
    fragment.networkState = context.getResources().getStringArray(R.array.netstate);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.functionGridView = null;
    target.timeTextView = null;
    target.networkStateTextView = null;
    target.unitTextView = null;

    // The listener is removed so that later clicks no longer reach the fragment.
    startGameView.setOnClickListener(null);
    startGameView = null;
  }
}
