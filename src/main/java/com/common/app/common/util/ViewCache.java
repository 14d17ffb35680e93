/*
 * Caches child views in a SparseArray kept as the item view's tag, so repeated lookups of the same
 * id skip findViewById.
 */
package com.common.app.common.util;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {

    /**
     * The tag must be unset or this cache; any other tag object makes the cast fail.
     */
    public static <T extends View> T findViewCached(View convertView, int viewId) {
        // 在convertView的tag里面获取hierarchy
        SparseArray<View> viewHierarchy = (SparseArray<View>) convertView.getTag();

        if (viewHierarchy == null) {

            // 没有则创建一个空的hierarchy，并将其设置为convertView的tag
            viewHierarchy = new SparseArray<View>();
            convertView.setTag(viewHierarchy);
        }

        // 尝试从hierarchy中查找目标view
        View targetView = viewHierarchy.get(viewId);

        // 如果没有命中，则从convertView中查找，并在找到之后保存到hierarchy中
        if (targetView == null) {
            targetView = convertView.findViewById(viewId);
            // A null result is stored too, but get returns null for it, so a missing id is
            // searched again on every call.
            viewHierarchy.put(viewId, targetView);
        }
        return (T) targetView;
    }
}
