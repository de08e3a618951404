/*
 * Marker annotation for methods, with no attributes, readable by reflection at runtime.
 */
package com.TalvaLin.web.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MasterAdminPermitted
{
}
