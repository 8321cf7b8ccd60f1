/*
 * Describes a route selection as a Bundle of extras whose "controlCategories" string list is read
 * lazily and cached in controlCategories. Every accessor, equals and hashCode calls
 * ensureCategories first, so the list is never null when used, and a selector's identity is its
 * category list alone.
 */
package mediarouter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {
    /**
     * An empty Bundle plus a null list means the first ensureCategories finds no
     * "controlCategories" key and settles on the empty list, so isEmpty() is true.
     */
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new Bundle(), null);
    public final Bundle extras;
    public List controlCategories;

    /**
     * A non-null list here is used as is, and the bundle is then never read for categories.
     */
    public MediaRouteSelector(Bundle bundle, ArrayList arrayList) {
        this.extras = bundle;
        this.controlCategories = arrayList;
    }

    /**
     * A null bundle gives null, not EMPTY.
     */
    public static MediaRouteSelector fromBundle(Bundle bundle) {
        if (bundle != null) {
            return new MediaRouteSelector(bundle, null);
        }
        return null;
    }

    // Reads the categories from the bundle on first use.
    public final void ensureCategories() {
        // A missing key and an empty stored list both become Collections.EMPTY_LIST, so later code
        // needs no null test; a non-empty list is kept as getStringArrayList returned it.
        if (this.controlCategories == null) {
            List<String> stringArrayList = this.extras.getStringArrayList("controlCategories");
            this.controlCategories = stringArrayList;
            if (stringArrayList == null || stringArrayList.isEmpty()) {
                this.controlCategories = Collections.EMPTY_LIST;
            }
        }
    }

    public final ArrayList getControlCategories() {
        ensureCategories();
        // The copy lets callers add or remove entries without changing this selector, whose cached
        // list may be the immutable EMPTY_LIST.
        return new ArrayList(this.controlCategories);
    }

    public final boolean isEmpty() {
        ensureCategories();
        return this.controlCategories.isEmpty();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MediaRouteSelector)) {
            return false;
        }
        MediaRouteSelector mediaRouteSelector = (MediaRouteSelector) obj;
        ensureCategories();
        mediaRouteSelector.ensureCategories();
        // Only the categories count, and order matters: [A, B] and [B, A] differ, while equal
        // lists with different other extras are equal.
        return this.controlCategories.equals(mediaRouteSelector.controlCategories);
    }

    @Override
    public final int hashCode() {
        ensureCategories();
        return this.controlCategories.hashCode();
    }

    @Override
    public final String toString() {
        return "MediaRouteSelector{ controlCategories=" + Arrays.toString(getControlCategories().toArray()) + " }";
    }
}
