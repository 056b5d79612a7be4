package yp;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.2")
public enum d_2 {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION
}
