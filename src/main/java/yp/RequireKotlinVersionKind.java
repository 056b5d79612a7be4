/*
 * Lists three version kinds, language, compiler and API, available since Kotlin 1.2.
 */
package yp;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.2")
public enum RequireKotlinVersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION
}
