/*
 * Keeps one a0.a0_2 in a final field and implements D_2 without declaring any methods.
 */
package nl.lorreria.kijkdoos.ui;

import l3.D_2;

public final class SharedStateHolder implements D_2 {
    public final a0.a0_2 state;

    public SharedStateHolder(a0.a0_2 state) {
        this.state = state;
    }
}
