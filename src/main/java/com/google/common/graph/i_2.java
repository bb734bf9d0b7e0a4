/*
 * Wraps one captured object and a fixed integer kind as a Function. Each apply passes the captured
 * object and the argument to one of several connection helpers, chosen by that kind.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class i_2 implements Function {
    public final int c;
    public final Object d;

    public i_2(Object obj, int kind) {
        this.c = kind;
        this.d = obj;
    }

    // c selects which connection function is applied to d and the argument
    @Override
    public final Object apply(Object obj) {
        switch (this.c) {
            case 0:
                return DirectedGraphConnections.a(this.d, obj);
            case 1:
                return DirectedGraphConnections.c(this.d, obj);
            case 2:
                // Kind 2 casts the argument to NodeConnection, so any other argument type throws
                // ClassCastException. Every kind other than 0, 1 or 2 falls to the undirected
                // helper rather than failing.
                return DirectedGraphConnections.b(this.d, (DirectedGraphConnections.NodeConnection) obj);
            default:
                return UndirectedGraphConnections.a(this.d, obj);
        }
    }
}
