/*
 * Answers data binding lookups for this module. getLayoutId reads an empty tag table, so every tag
 * maps to 0, and both getDataBinder overloads end by returning null. collectDependencies hands the
 * framework three other mappers, so the actual binding falls to those. tagRequiredIds and
 * brIdNames are static tables shared by every instance.
 */
package com.bratetia.module.player;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper of the player module; it has no binding layouts of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    public static final android.util.SparseIntArray tagRequiredIds;

    static {
        tagRequiredIds = new android.util.SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three mappers added below.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bratetia.module.base.DataBinderMapperImpl());
        result.add(new com.bratetia.module.bridge.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrIds.brIdNames.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so with the empty table this check is
        // false and no tag is demanded.
        if (tagRequiredIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] views, int layoutId) {
        // Null or empty input returns before views[0] is read, so it cannot throw an index error.
        if(views == null || views.length == 0) {
            return null;
        }
        if (tagRequiredIds.get(layoutId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        // A tag that is not in the map gives null, which is turned into 0 instead of being
        // unboxed.
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }


    public static class BrIds {
        public static final android.util.SparseArray<String> brIdNames = new android.util.SparseArray<String>(1);
        static {
            // Only id 0 is registered, so convertBrIdToString(0) gives "_all" and any other id
            // gives null.
            brIdNames.put(0, "_all");
        }

    }
}
