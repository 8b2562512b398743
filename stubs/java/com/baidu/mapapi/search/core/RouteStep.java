// Stand-in for Baidu search SDK: one step of a route, from an entrance node to an exit node.
package com.baidu.mapapi.search.core;

public abstract class RouteStep {
    protected final RouteNode entrance, exit;
    protected final int distance;
    protected final String instructions;

    protected RouteStep(RouteNode entrance, RouteNode exit, int distance, String instructions) {
        this.entrance = entrance;
        this.exit = exit;
        this.distance = distance;
        this.instructions = instructions;
    }

    public int getDistance() { return distance; }
}
