package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

// Primitive classes are mapped to their boxed wrapper classes; all others are returned as is.
fun<T : Any> KClass<T>.toJavaObjectType(): Class<T> = (this as ClassBasedDeclarationContainer).jClass.let { if (it.isPrimitive) { when(it.name) {
    "double" -> Double::class.javaObjectType
    "int" -> Int::class.javaObjectType
    "byte" -> Byte::class.javaObjectType
    "char" -> Char::class.javaObjectType
    "long" -> Long::class.javaObjectType
    "void" -> Void::class.java
    "boolean" -> Boolean::class.javaObjectType
    "float" -> Float::class.javaObjectType
    "short" -> Short::class.javaObjectType
    else -> it
} } else it } as Class<T>

val <T : Any> Class<T>.kotlinClass: KClass<T>
    get() = kotlin
