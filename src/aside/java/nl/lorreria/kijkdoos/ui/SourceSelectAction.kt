/*
 * Click handler for a source choice: it may bump the reload counter, stores key for the current
 * kind, then clears the browse delegates.
 */
package nl.lorreria.kijkdoos.ui

import p0.u_2

internal class SourceSelectAction(
    private val source: String,
    private val key: String,
    private val sources: u_2,
    private val reload: a0.Z_2,
    private val kind: a0.a0_2,
    private val query: a0.a0_2,
    private val category: a0.a0_2,
    private val categoryItems: a0.a0_2,
    private val openShow: a0.a0_2,
    private val loadError: a0.a0_2
) : () -> Unit {
    override fun invoke() {
        // Picking the source that is already active forces a reload.
        if (source == key) {
            // A reload count of 3 becomes 4; picking a different source leaves it unchanged.
            setReload(reload, currentReload(reload) + 1)
        }
        sources.put(currentKind(kind), key)
        // This reset runs on every pick, whether the source changed or not.
        resetBrowse(query, category, categoryItems, openShow, loadError)
    }
}
