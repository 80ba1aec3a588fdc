/*
 * Declares an unchecked exception with no message, cause or state of its own.
 */
package com.braledor.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
}
