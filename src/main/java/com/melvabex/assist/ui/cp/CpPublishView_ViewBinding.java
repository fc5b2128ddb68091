/*
 * Connects CpPublishView to its child views: the constructor assigns fourteen view fields by id
 * and wires the publish and upload-avatar clicks, and unbind clears each of those fields and both
 * listeners. The bound fields are what the validator, the QuickRules and the getters in
 * CpPublishView read.
 */
package com.melvabex.assist.ui.cp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvabex.assist.R;

public class CpPublishView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the binding as released.
   */
  private CpPublishView target;

  /**
   * Listener owners, kept only so unbind can detach them.
   */
  private View uploadAvatarButton;

  private View publishButton;

  @UiThread
  public CpPublishView_ViewBinding(final CpPublishView target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of the wrong type throws here, naming the
    // field in the message.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarImageView'", ImageView.class);
    target.sexRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'sexRadioGroup'", RadioGroup.class);
    target.xuanYanTextView = Utils.findRequiredViewAsType(source, R.id.tv_xuanyan_content, "field 'xuanYanTextView'", EditText.class);
    target.gameAccountTypeView = Utils.findRequiredViewAsType(source, R.id.rg_game_account_type, "field 'gameAccountTypeView'", RadioGroup.class);
    target.systemTypeView = Utils.findRequiredViewAsType(source, R.id.rg_system_type, "field 'systemTypeView'", RadioGroup.class);
    target.gameIdNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_game_id_name, "field 'gameIdNameTextView'", EditText.class);
    target.kogTiersSpinner = Utils.findRequiredViewAsType(source, R.id.kog_tiers, "field 'kogTiersSpinner'", Spinner.class);
    // The publish view is both a field and a click source, so it is looked up once and then cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.publish, "field 'publishView' and method 'publish'");
    target.publishView = Utils.castView(view, R.id.publish, "field 'publishView'", TextView.class);
    publishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView for the parameter of publish; a view of
        // another type makes it throw.
        target.publish(Utils.castParam(p0, "doClick", 0, "publish", 0, TextView.class));
      }
    });
    // whereContainer and the five position boxes are bound separately; WhereRule reads the
    // container's children, while getGoodAt and setCp use the box fields.
    target.whereContainer = Utils.findRequiredViewAsType(source, R.id.where_container, "field 'whereContainer'", ViewGroup.class);
    target.topSoloView = Utils.findRequiredViewAsType(source, R.id.where_top_solo, "field 'topSoloView'", CheckBox.class);
    target.junglingView = Utils.findRequiredViewAsType(source, R.id.where_jungling, "field 'junglingView'", CheckBox.class);
    target.midView = Utils.findRequiredViewAsType(source, R.id.where_mid, "field 'midView'", CheckBox.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.where_ad, "field 'adView'", CheckBox.class);
    target.assistView = Utils.findRequiredViewAsType(source, R.id.where_assist, "field 'assistView'", CheckBox.class);
    // The upload control is not stored in a field of the target; only its listener is wired.
    view = Utils.findRequiredView(source, R.id.upload_avatar, "method 'uploadAvatar'");
    uploadAvatarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadAvatar(Utils.castParam(p0, "doClick", 0, "uploadAvatar", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CpPublishView target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.sexRadioGroup = null;
    target.xuanYanTextView = null;
    target.gameAccountTypeView = null;
    target.systemTypeView = null;
    target.gameIdNameTextView = null;
    target.kogTiersSpinner = null;
    target.publishView = null;
    target.whereContainer = null;
    target.topSoloView = null;
    target.junglingView = null;
    target.midView = null;
    target.adView = null;
    target.assistView = null;

    // Removing the listeners drops their references to the view after unbinding.
    publishButton.setOnClickListener(null);
    publishButton = null;
    uploadAvatarButton.setOnClickListener(null);
    uploadAvatarButton = null;
  }
}
