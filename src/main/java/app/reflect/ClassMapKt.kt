package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

// Primitive classes are mapped to their boxed wrapper classes; all others are returned as is.
fun<T : Any> KClass<T>.toJavaObjectType(): Class<T> = (this as ClassBasedDeclarationContainer).jClass.let { if (it.isPrimitive) { when(it.name) {
    "double" -> java.lang.Double::class.java
    "int" -> java.lang.Integer::class.java
    "byte" -> java.lang.Byte::class.java
    "char" -> java.lang.Character::class.java
    "long" -> java.lang.Long::class.java
    "void" -> java.lang.Void::class.java
    "boolean" -> java.lang.Boolean::class.java
    "float" -> java.lang.Float::class.java
    "short" -> java.lang.Short::class.java
    else -> it
} } else it } as Class<T>

val <T : Any> Class<T>.kotlinClass: KClass<T>
    get() = kotlin
