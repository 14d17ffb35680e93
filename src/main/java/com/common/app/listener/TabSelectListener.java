package com.common.app.listener;

/**
 * Told which tab of a message list was picked.
 */
public interface TabSelectListener {
    void onTabSelected(int index);
}
