// Stand-in for Baidu search SDK: a transit route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.Collections;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    TransitRouteLine(RouteNode starting, RouteNode terminal, TransitStep step, int duration) {
        // Each line here has exactly one step, whose distance is the line's; real Baidu transit
        // routes list each walking and riding step.
        super(starting, terminal, Collections.singletonList(step), step.getDistance(), duration);
    }

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private final TransitRouteStepType type;
        private final VehicleInfo vehicle;

        TransitStep(RouteNode entrance, RouteNode exit, int distance, String instructions, TransitRouteStepType type, VehicleInfo vehicle) {
            super(entrance, exit, distance, instructions);
            this.type = type;
            this.vehicle = vehicle;
        }

        public TransitRouteStepType getStepType() { return type; }
        public VehicleInfo getVehicleInfo() { return vehicle; }
        public RouteNode getEntrace() { return entrance; }
        public String getInstructions() { return instructions; }
    }
}
