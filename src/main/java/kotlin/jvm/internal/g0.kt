package kotlin.jvm.internal

/**
 * A runtime representation of a type parameter in Kotlin.
 */
public abstract class g0 : KTypeParameter {
    public companion object a {
        /** Renders the type parameter with its variance prefix. */
        public fun a(typeParameter: KTypeParameter): String {
            val sb = StringBuilder()
            when (typeParameter.variance) {
                KVariance.IN -> sb.append("in ")
                KVariance.OUT -> sb.append("out ")
                KVariance.INVARIANT -> {} // produces res like "T" instead of "invariant T"
            }
            sb.append(typeParameter.name)
            return sb.toString()
        }
    }
}
