/*
 * Shows a grid of three switches, a live reachability readout and a button that starts a fixed
 * game package through DndAssist. The switches disallow incoming phone calls, suppress heads-up
 * notifications and make AssistIME the default keyboard. A switch change arrives in onItemChecked,
 * which either applies the setting or sends the user to a permission prompt, a settings screen or
 * IMEActivationActivity. onActivityResult and onRequestPermissionsResult then apply the setting or
 * uncheck lastSwitch. Pings run only while the fragment is resumed and visible to the user, and
 * the subscribed and viewCreated flags track whether polling runs and whether views are bound.
 */
package com.melvabex.assist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvabex.assist.BaseFragment;
import com.melvabex.assist.DndAssist;
import com.melvabex.assist.InputMethodHelper;
import com.melvabex.assist.Logger;
import com.melvabex.assist.NotificationListActivity;
import com.melvabex.assist.PingObservables;
import com.melvabex.assist.PingResult;
import com.melvabex.assist.R;
import com.melvabex.assist.RejectPhoneActivity;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.ime.AssistIME;
import com.melvabex.assist.ui.widget.AuxiliaryGridItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the grid items' ItemCheckedListener, so every switch toggle made in the grid lands in
 * onItemChecked.
 */
public class AssistFragment extends BaseFragment implements AuxiliaryGridItemView.ItemCheckedListener {
  @BindView(R.id.function_grid) GridView functionGridView;
  @BindView(R.id.time) TextView timeTextView;
  @BindView(R.id.info) TextView networkStateTextView;
  @BindView(R.id.unit) TextView unitTextView;

  /**
   * Four labels read by updateNetworkSpeed: indexes 0 to 2 grade a reachable host by rising time
   * taken, and index 3 is shown when it is unreachable.
   */
  @BindArray(R.array.netstate) String[] networkState;

  /**
   * Holds the ping subscription. clear() is used rather than unsubscribe(), because an
   * unsubscribed CompositeSubscription would also unsubscribe anything added later, and polling
   * could never restart.
   */
  private final CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * Set in onViewCreated. Every switch handler and bindItemState reads it, so none of them may run
   * before the view is created.
   */
  DndAssist manager;
  /**
   * The switch the user toggled last, kept so that a later permission or activity result can
   * uncheck it when the setting could not be applied.
   */
  CompoundButton lastSwitch;
  InputMethodManager inputMethodManager;
  /**
   * True while the ping subscription is active; setUserVisibleHint checks it before starting
   * polling.
   */
  private boolean subscribed;
  /**
   * Set at the end of onViewCreated, after views are bound, so that setUserVisibleHint does not
   * touch views or start polling before then.
   */
  private boolean viewCreated;


  public static AssistFragment newInstance(Bundle args) {
    AssistFragment fragment = new AssistFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds one grid row whose two values are both resource ids; GridAdapter.setViewValue turns
   * them into an image background and a text.
   */
  private static Map<String, Integer> buildGridItem(@DrawableRes int icon, @StringRes int descRes) {
    Map<String, Integer> map = new ArrayMap<>();

    map.put("func_icon", icon);
    map.put("func_desc", descRes);

    return map;
  }

  /**
   * The order of the three rows fixes each item's type. GridAdapter gives positions 0, 1 and 2 the
   * types 1, 2 and 3, which onItemChecked and bindItemState read as phone, notification and input
   * method. Reordering the rows means changing those switches too.
   */
  private void setupGrid(View contentView) {
    String[] from = {"func_icon", "func_desc"};
    List<Map<String, Integer>> data = new ArrayList<>();
    data.add(buildGridItem(R.drawable.auxiliary_phone, R.string.auxiliary_phone));
    data.add(buildGridItem(R.drawable.auxiliary_notification, R.string.auxiliary_notification));
    data.add(buildGridItem(R.drawable.auxiliary_ime, R.string.auxiliary_ime));
    int[] to = {R.id.func_icon, R.id.func_desc};

    GridAdapter adapter = new GridAdapter(getContext(), data, R.layout.layout_auxiliary_grid_item, from, to);
    adapter.setManager(manager);
    adapter.setCheckListener(this);
    functionGridView.setAdapter(adapter);
  }

  private Action1<PingResult> networkSpeedAction = new Action1<PingResult>() {

    @Override
    public void call(PingResult pingResult) {
      updateNetworkSpeed(pingResult);
    }

    void updateNetworkSpeed(PingResult networkSpeed) {
      if (networkSpeed.isReachable()) {
        if (unitTextView.getVisibility() != View.VISIBLE) {
          unitTextView.setVisibility(View.VISIBLE);
        }
        String info;
        float timeTaken = networkSpeed.getTimeTaken();
        // Example: 49.6 is graded as index 0 yet shown as "50" by the rounding format below. 75
        // gives index 1, and exactly 100 falls through to index 2.
        if (timeTaken <= 50) {
          info = networkState[0];
        } else if (timeTaken > 50 && timeTaken < 100) {
          info = networkState[1];
        } else {
          info = networkState[2];
        }
        timeTextView.setText(String.format("%.0f", networkSpeed.getTimeTaken()));
        networkStateTextView.setText(info);
      } else {
        // Unreachable: hides the unit, blanks the number and shows the last label.
        unitTextView.setVisibility(View.GONE);
        timeTextView.setText(null);
        networkStateTextView.setText(networkState[3]);
      }
    }
  };

  /**
   * 启动测速
   */
  private void startSpeedPolling() {
    // Emits at once and then every 5 seconds, mapping each tick to a ping of the ping_host string.
    // Results are delivered on the main thread because networkSpeedAction writes to views. The
    // subscription stays in subscriptions until clear() runs in onPause or when the fragment
    // becomes invisible.
    subscriptions.add(Observable.interval(0, 5, TimeUnit.SECONDS)
            .flatMap(PingObservables.pingFunction(getString(R.string.ping_host), 10))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(networkSpeedAction));
  }

  /**
   * Walks only the grid children currently attached and casts each to AuxiliaryGridItemView, so
   * the item layout's root must be that type. Called from onResume so that the switches reflect
   * settings changed elsewhere.
   */
  void refreshGridItems() {
    int gridViewChildCount = functionGridView.getChildCount();

    for (int i = 0; i < gridViewChildCount; i++) {
      AuxiliaryGridItemView gridItem = (AuxiliaryGridItemView) functionGridView.getChildAt(i);
      bindItemState(gridItem);
    }
  }

  @Override
  public void onItemChecked(int auxiliaryType, CompoundButton buttonView, boolean isChecked) {
    // Stored first so that the callbacks that arrive later can revert this switch.
    lastSwitch = buttonView;
    if (auxiliaryType == 1) {
      // phone
      if (isChecked) {
        // Request code 1001 ties the prompt to the branch in onRequestPermissionsResult, which
        // applies or reverts the setting.
        if (manager.hasCallPhonePermission()) {
          manager.setAllowIncomingPhone(false);
        } else {
          String title = "You need call-phone permission";
          String positiveBtn = "Ok";
          String negativeBtn = "Cancel";
          manager.requestCallPhonePermission(getActivity(), 1001, title, positiveBtn, negativeBtn);
        }
      } else {
        manager.setAllowIncomingPhone(true);
      }
    } else if (auxiliaryType == 2) {
      // notification
      if (isChecked) {
        // Without listener access the setting is not applied here; the user is sent to the system
        // screen and the switch stays checked.
        if (manager.isNotificationListenerEnabled()) {
          manager.setAllowHeadsUpNotification(false);
        } else {
          manager.openNotificationSettings(this);
          ToastUtils.show(R.string.notificaton_authority_open_tip);
        }
      } else {
        manager.setAllowHeadsUpNotification(true);
      }
    } else if (auxiliaryType == 3) {
      // input method
      Logger.info(InputMethodHelper.getDefaultInputMethod(getContext()));

      if (isChecked) {
        boolean isInputMethodEnabled = InputMethodHelper.isInputMethodEnabled(getContext());
        boolean isDefaultInputMethod = InputMethodHelper.isDefaultInputMethod(getContext(), AssistIME.class);

        // The activation screen opens when the keyboard is either not enabled or not the default.
        // On return, onActivityResult with 2001 unchecks the switch if both are still not true.
        if (!isInputMethodEnabled || !isDefaultInputMethod) {
          Intent intent = new Intent(getContext(), IMEActivationActivity.class);
          startActivityForResult(intent, 2001);
        }

        // Remembers the current keyboard so that unchecking can go back to it. An id containing
        // "AssistIME" is not saved, so the saved id is not this keyboard itself. This runs right
        // after the activation screen is launched, before the user has changed anything there.
        String curImeId = InputMethodHelper.getDefaultInputMethod(getContext());
        if (curImeId != null && !curImeId.contains("AssistIME")) {
          manager.setPreImeId(curImeId);
        }
      } else {
        String preImeId = manager.getPreImeId();
        AssistIME ime = AssistIME.getInstance();
        // Switching back needs both a saved id and a running AssistIME instance; without either,
        // unchecking changes nothing.
        if (!TextUtils.isEmpty(preImeId) && ime != null) {
          ime.switchInputMethod(preImeId);
        }
      }
    }
  }

  /**
   * Sets each switch from stored state without going through the user path. Phone and notification
   * items show checked when their allow flag is false; the input method item shows checked when
   * AssistIME is both enabled and the default. Only the phone and notification items get a click
   * on the item body that opens their detail screen.
   */
  void bindItemState(AuxiliaryGridItemView gridItem) {
    int auxiliaryType = gridItem.getAuxiliaryType();

    switch (auxiliaryType) {
      case 1: // phone
        gridItem.setCheckedImmediately(!manager.getAllowIncomingPhone());
        gridItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(new Intent(getContext(), RejectPhoneActivity.class));
          }
        });
        break;

      case 2: // notification
        gridItem.setCheckedImmediately(!manager.getAllowHeadsUpNotification());
        gridItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(new Intent(getContext(), NotificationListActivity.class));
          }
        });
        break;

      case 3: // input method
        boolean isInputMethodEnabled = InputMethodHelper.isInputMethodEnabled(getContext());
        boolean isDefaultInputMethod = InputMethodHelper.isDefaultInputMethod(getContext(), AssistIME.class);
        gridItem.setCheckedImmediately(isInputMethodEnabled && isDefaultInputMethod);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 1002 handles a return from the notification access screen. A cancelled result
    // applies the setting if access was granted meanwhile, and otherwise unchecks the switch.
    if (requestCode == 1002) {
      if (resultCode == Activity.RESULT_CANCELED) {
        if (manager.isNotificationListenerEnabled()) {
          manager.setAllowHeadsUpNotification(false);
        } else {
          lastSwitch.setChecked(false);                // 恢复显示状态
        }
      }
    } else if (requestCode == 2001) {
      // IMEActivationActivity finishes without setting a result, so this branch sees
      // RESULT_CANCELED on every return and decides from the current keyboard state.
      if (resultCode == Activity.RESULT_CANCELED) {
        boolean isInputMethodEnabled = InputMethodHelper.isInputMethodEnabled(getContext());
        boolean isDefaultInputMethod = InputMethodHelper.isDefaultInputMethod(getContext(), AssistIME.class);
        if (!isInputMethodEnabled || !isDefaultInputMethod) {
          lastSwitch.setChecked(false);    // 恢复显示状态
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view itself; binding waits for
    // onViewCreated.
    return inflater.inflate(R.layout.fragment_auxiliary,container,false);

  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops pinging while paused; clear() keeps the composite usable for the next onResume.
    subscriptions.clear();
    subscribed = false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1001:
        // An empty grantResults, as when the prompt is dismissed, counts as a denial and unchecks
        // the switch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          manager.setAllowIncomingPhone(false);
        } else {
          lastSwitch.setChecked(false);
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads every visible switch first, since permissions or keyboards may have changed while
    // the fragment was paused.
    refreshGridItems();
    // In a pager, a resumed fragment may be off screen, so polling starts only when the user can
    // see it.
    if (getUserVisibleHint()) {
      startSpeedPolling();
      subscribed = true;
    }
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // manager must be set before setupGrid, because the adapter's getView calls bindItemState,
    // which reads it.
    manager = DndAssist.getInstance(getContext());
    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // Binding must come before setupGrid, which uses functionGridView.
    ButterKnife.bind(this, view);

    setupGrid(view);

    viewCreated = true;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Pager visibility changes start or stop polling, but only once views exist; before that,
    // onResume is what starts it.
    if (isVisibleToUser) {
      if (viewCreated && !subscribed) {
        startSpeedPolling();
        subscribed = true;
      }
    } else {
      if (viewCreated) {
        subscriptions.clear();
        subscribed = false;
      }
    }
  }

  @OnClick(R.id.start_game)
  void startGame(View startButton) {
    //检查无障碍是否开启
    if (!DndAssist.isAssistEnabled(getContext())) {
      // Accessibility must be on before the game can start. The user is sent to the system screen
      // and has to press the button again afterwards.
      Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
      startActivityForResult(intent, 1003);
      ToastUtils.show(R.string.assist_authority_open_tip);
    } else {
      // Starts a fixed package name, with LaunchCallback handling the outcome.
      manager.setPackageName("com.tencent.tmgp.sgame")
              .setGameStarter(new LaunchCallback()).start();
    }
  }

  /**
   * Callbacks that DndAssist uses while starting the game; only launchApp does more than show a
   * toast.
   */
  class LaunchCallback implements DndAssist.GameLaunchCallback {
    /**
     * Tied to the main looper, so the launch runs on the main thread whatever thread calls
     * launchApp.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private LaunchCallback() {}

    @Override public void launchApp(final String packageName) {
      // The launch is delayed 50 ms. It uses the application context, which is why
      // FLAG_ACTIVITY_NEW_TASK is needed to start an activity. A package with no launch intent is
      // skipped silently.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          Context context = getContext().getApplicationContext();

          Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
          if (intent != null) {
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          }
        }
      }, 50);
    }

    @Override public void requestEnable(String packageName) {
     ToastUtils.show("请先安装王者荣耀");
    }

    @Override public void onLaunchError(String msg) {
      ToastUtils.show("找不到王者荣耀启动页，请联系客服人员", msg);
    }
  }

  /**
   * Extends SimpleAdapter and acts as its own ViewBinder, so that resource-id data is bound as
   * resources rather than as text.
   */
  class GridAdapter extends SimpleAdapter implements SimpleAdapter.ViewBinder {
    private AuxiliaryGridItemView.ItemCheckedListener checkListener;
    private DndAssist manager;
    private Context context;

    public GridAdapter(Context context,
                       List<? extends Map<String, ?>> data,
                       @LayoutRes int resource,
                       String[] from,
                       @IdRes int[] to) {
      super(context, data, resource, from, to);
      this.context = context;
      setViewBinder(this);
    }

    void setManager(DndAssist managerRef) {
      manager = managerRef;
    }

    void setCheckListener(AuxiliaryGridItemView.ItemCheckedListener listener) {
      checkListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Each call tags the view with position + 1 as its type and attaches the fragment's
      // listener, since convertView may have been recycled from another position.
      View view = super.getView(position, convertView, parent);
      if (view instanceof AuxiliaryGridItemView) {
        AuxiliaryGridItemView gridItem = (AuxiliaryGridItemView) view;
        gridItem.setAuxiliaryType(position + 1);
        gridItem.setOnCheckedChangeListener(checkListener);

        // The adapter's own manager only gates this call. bindItemState is the fragment's method
        // and reads the fragment's manager.
        if (manager != null) {
          bindItemState(gridItem);
        }
      }

      return view;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
      if (view instanceof ImageView) {
        // Image data is a drawable id set as the background, and text data is a string id.
        // Returning true for every view stops SimpleAdapter's default binding, which would treat
        // the ids as plain values.
        view.setBackgroundResource((Integer) data);
      } else if (view instanceof TextView) {
        ((TextView) view).setText(((Integer) data).intValue());
      }
      return true;
    }
  }
}
