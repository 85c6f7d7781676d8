package com.solrano.romload.information.lxtc.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the ROM part's list adapters.
 */
public abstract class LxBaseAdapter extends BaseAdapter {
}
