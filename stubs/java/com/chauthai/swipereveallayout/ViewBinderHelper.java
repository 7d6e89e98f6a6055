/*
 * Replacement for swipe-reveal-layout's ViewBinderHelper: keeps each row's open or closed state by its id, so
 * a recycled SwipeRevealLayout shows the state of the row it is bound to.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {
    private final Map<String, Boolean> openById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idByLayout = new HashMap<>();

    public void bind(final SwipeRevealLayout layout, final String id) {
        idByLayout.put(layout, id);
        layout.binder = null;
        Boolean open = openById.get(id);
        if (open != null && open) layout.open(false);
        else layout.close(false);
        layout.binder = this;
    }

    /** Called by the layout when it opens or closes: records the state under the row's id. */
    void remember(SwipeRevealLayout layout, boolean open) {
        String id = idByLayout.get(layout);
        if (id != null) openById.put(id, open);
    }
}
