// Stand-in for Baidu search SDK: a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
    WalkingRouteLine(RouteNode starting, RouteNode terminal, WalkingStep step, int duration) {
        // One step per line here, holding the whole distance; the Baidu SDK gives a walk its
        // turn-by-turn steps.
        super(starting, terminal, Collections.singletonList(step), step.getDistance(), duration);
    }

    public static class WalkingStep extends RouteStep {
        private final String exitInstructions;

        WalkingStep(RouteNode entrance, RouteNode exit, int distance, String instructions, String exitInstructions) {
            super(entrance, exit, distance, instructions);
            this.exitInstructions = exitInstructions;
        }

        public String getInstructions() { return instructions; }
        public String getExitInstructions() { return exitInstructions; }
        public RouteNode getExit() { return exit; }
    }
}
