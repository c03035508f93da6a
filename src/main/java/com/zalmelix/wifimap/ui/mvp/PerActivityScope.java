/*
 * Custom javax.inject scope annotation, retained at runtime; PointPanelComponent is marked with
 * it.
 */
package com.zalmelix.wifimap.ui.mvp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivityScope {
}
