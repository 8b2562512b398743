// Stand-in for Baidu search SDK: a driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    /**
     * Always a single step, so route distance equals step distance; SDK routes usually have many.
     */
    DrivingRouteLine(RouteNode starting, RouteNode terminal, DrivingStep step, int duration) {
        super(starting, terminal, Collections.singletonList(step), step.getDistance(), duration);
    }

    public static class DrivingStep extends RouteStep {
        private final String exitInstructions;

        DrivingStep(RouteNode entrance, RouteNode exit, int distance, String instructions, String exitInstructions) {
            super(entrance, exit, distance, instructions);
            this.exitInstructions = exitInstructions;
        }

        public String getInstructions() { return instructions; }
        public String getExitInstructions() { return exitInstructions; }
    }
}
