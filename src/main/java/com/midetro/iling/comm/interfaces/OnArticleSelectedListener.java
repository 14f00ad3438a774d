/*
 * Callback that reports a selected item's data map or an integer command.
 */
package com.midetro.iling.comm.interfaces;

import java.util.HashMap;

public interface OnArticleSelectedListener {
    public void onArticleSelectCommand(int command);

    public void onArticleSelected(HashMap<String, Object> data);
}
