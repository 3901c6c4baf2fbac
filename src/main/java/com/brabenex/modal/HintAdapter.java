package com.brabenex.modal;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The last item is a hint: it is left out of the count, so it shows when selected by
 * setSelection(getCount()) and is not offered in the drop-down.
 */
public class HintAdapter extends ArrayAdapter<String> {

    public HintAdapter(Context context, List<String> objects, int resource) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
