/*
 * Turns one of two UhdCollector merge routines into a BiFunction: kind 0 runs applySecondMerge and
 * any other kind runs applyFirstMerge, each given the stored mapper and both arguments.
 */
package nl.lorreria.kijkdoos.data;

import java.util.function.BiFunction;

import u5.e_2;

public final class UhdCollectorCombiner implements BiFunction {
    public final int kind;
    public final e_2 mapper;

    public UhdCollectorCombiner(int i, e_2 mapper) {
        this.kind = i;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return UhdCollector.applySecondMerge(this.mapper, obj, obj2);
            default:
                return UhdCollector.applyFirstMerge(this.mapper, obj, obj2);
        }
    }
}
