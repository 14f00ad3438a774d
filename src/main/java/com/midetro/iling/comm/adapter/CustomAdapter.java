package com.midetro.iling.comm.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters shown by view.CustomListView, which lays their cells out in wrapping rows.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
