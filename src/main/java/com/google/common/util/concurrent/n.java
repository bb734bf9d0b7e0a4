/*
 * Wraps only a fixed integer kind as a Function. Each apply casts its argument to the type the
 * chosen helper takes and returns that helper's result.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.lang.reflect.Constructor;
import java.util.List;

public final class n implements Function {
    public final int c;

    public n(int i) {
        this.c = i;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        // Kinds 0 and 1 expect a List and kind 2 a Constructor. Any other kind treats the argument
        // as a ClosingFuture, so a mismatched argument throws ClassCastException.
        switch (this.c) {
            case 0:
                return FuturesGetChecked.a((List) obj);
            case 1:
                return FuturesGetChecked.b((List) obj);
            case 2:
                return FuturesGetChecked.c((Constructor) obj);
            default:
                return ClosingFuture.Combiner.a((ClosingFuture) obj);
        }
    }
}
