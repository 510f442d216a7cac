/*
 * A holder type that declares no fields and keeps no view references.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

public class EmptyHolder {
}
