/*
 * A settings row inflated from one layout, holding a title and, depending on the type passed in, a
 * check box or a hint icon. Separate methods swap in the background for the first or last row of a
 * group. setSwitchChecked sets the check box state whether or not the box was made visible.
 */
package com.uc.addon.facebook.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.addon.facebook.R;

/**
 * 通用的设置项布局。可以根据type自定义三种不同的类型
 * <ul>
 * <li>其他值: 列表项</li>
 * <li>1: 列表项+CheckBox</li>
 * <li>2: 列表项+"点击查看层"Hint图</li>
 * </ul>
 *
 */
public final class SettingItemView extends LinearLayout {
  private TextView titleView;
  private CheckBox checkBox;
  private ImageView iconView;

  public SettingItemView(Context context, int type) {
    super(context);
    LayoutInflater layoutInflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this view as the root attaches the layout to this row and returns the row, so
    // the lookups below search this row.
    View view = layoutInflater.inflate(R.layout.setting_item_layout, this);
    titleView = (TextView) view.findViewById(R.id.setting_title);
    checkBox = (CheckBox) view.findViewById(R.id.setting_switch);
    iconView = (ImageView) view.findViewById(R.id.setting_show_dialog_tip);

    // Only types 1 and 2 change visibility. Any other type leaves the check box and icon as the
    // layout declares them.
    switch (type) {
    case 1:
      checkBox.setVisibility(View.VISIBLE);
      break;

    case 2:
      iconView.setVisibility(View.VISIBLE);
      break;
    }
  }

  public final void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * 为本项布局设置第一项背景
   */
  public final void applyFirstBackground() {
    setBackgroundResource(R.drawable.setting_layout_first_bg_selector);
  }

  /**
   * 为本项布局设置最后一项背景
   */
  public final void applyLastBackground() {
    setBackgroundResource(R.drawable.setting_layout_last_bg_selector);
    // Only the last-row variant hides the bottom divider. The first-row background leaves the
    // divider shown.
    findViewById(R.id.setting_bottom_divider).setVisibility(View.GONE);
  }

  public final void setSwitchChecked(boolean isChecked) {
    checkBox.setChecked(isChecked);
  }
}
