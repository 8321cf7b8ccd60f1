/*
 * Holds twelve values for the player's content area and, when called with three arguments,
 * forwards everything to PlayerScreenKt.playerContent. The arguments are cast to r.z_2, a0.k_2 and
 * Integer first. There is a single target, so no kind field is kept.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import java.util.List;

import u5.a_2;

public final class PlayerContentFunction implements u5.f_2 {
    public final a_2 action;
    public final boolean members;
    public final a0.a0_2 selectionState;
    public final X0_2 favoritesState;
    public final X0_2 currentState;
    public final X0_2 focusState;
    public final a0.a0_2 channelState;
    public final a0.a0_2 programState;
    public final a0.a0_2 listState;
    public final a0.a0_2 zoomIndexState;
    public final List items;
    public final a0.Z_2 indexState;

    /**
     * favoritesState and focusState arrive as a0.a0_2 but are stored in X0_2 fields. This compiles
     * only because a0.a0_2 is assignable to X0_2, so changing either type breaks these
     * assignments.
     */
    public PlayerContentFunction(a_2 action, boolean members, a0.a0_2 selectionState, a0.a0_2 favoritesState, X0_2 currentState, a0.a0_2 focusState, a0.a0_2 channelState, a0.a0_2 programState, a0.a0_2 listState, a0.a0_2 zoomIndexState, List items, a0.Z_2 indexState) {
        this.action = action;
        this.members = members;
        this.selectionState = selectionState;
        this.favoritesState = favoritesState;
        this.currentState = currentState;
        this.focusState = focusState;
        this.channelState = channelState;
        this.programState = programState;
        this.listState = listState;
        this.zoomIndexState = zoomIndexState;
        this.items = items;
        this.indexState = indexState;
    }

    @Override
    public final Object b(Object panel, Object composer, Object hasFilters) {
        r.z_2 scope = (r.z_2) panel;
        a0.k_2 kComposer = (a0.k_2) composer;
        int changed = (Integer) hasFilters;
        // The held values go in field order, followed by the three cast arguments.
        return PlayerScreenKt.playerContent(this.action, this.members, this.selectionState, this.favoritesState, this.currentState, this.focusState, this.channelState, this.programState, this.listState, this.zoomIndexState, this.items, this.indexState, scope, kComposer, changed);
    }
}
