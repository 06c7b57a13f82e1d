package com.pelnovex.ui

import io.reactivex.functions.Consumer
import kotlin.jvm.functions.Function1

// Adapts a Kotlin function to an RxJava Consumer.
internal class FunctionConsumer(private val function: Function1<Any?, Any?>) : Consumer<Any?> {
    /**
     * The function's return value is discarded; exceptions it throws propagate to RxJava.
     */
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
