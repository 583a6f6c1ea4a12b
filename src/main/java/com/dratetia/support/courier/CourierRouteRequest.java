package com.dratetia.support.courier;

import android.os.Bundle;

/** A request to open the route category/action, with its parameters as intent extras. */
public class CourierRouteRequest {
    private final String category;
    private final String action;
    private final Bundle parameters;

    private CourierRouteRequest(Builder builder) {
        category = builder.category;
        action = builder.action;
        parameters = builder.parameters;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public static class Builder {
        private String category;
        private String action;
        private Bundle parameters;

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder parameters(Bundle parameters) {
            this.parameters = parameters;
            return this;
        }

        public CourierRouteRequest build() {
            return new CourierRouteRequest(this);
        }
    }
}
