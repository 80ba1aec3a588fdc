// Stand-in for Google Play services' KeepName annotation (the library is not served here).
package com.braledor.android.gms.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class whose name must survive shrinking. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
