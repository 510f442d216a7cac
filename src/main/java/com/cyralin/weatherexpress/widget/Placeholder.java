/*
 * Empty class with no fields, methods or behavior in the widget package.
 */
package com.cyralin.weatherexpress.widget;

public class Placeholder {
}
